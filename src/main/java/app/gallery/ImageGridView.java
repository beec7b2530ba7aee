/*
 * Shows a scrollable image grid inside a frame layout and, in multi mode, a section header pinned
 * over it. The constructor builds the recycler, grid layout manager, adapter and spacing
 * decoration. Detach drops the adapter and manager, and attach rebuilds them. updateColumns works
 * out the column count and cell size from the parent width and the layout mode in AppSettings. It
 * also lowers the fling limit that the recycler reads back. Header actions either fold or unfold a
 * section in the shared ImageBrowser state or start a load through the MIXImageShowingView
 * callback. updateSectionHeader renumbers and slides the pinned header to match the first visible
 * rows.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrovex.eos.EosItem;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.camera.AppSettings;
import app.scene.AppLaunchHelper;
import app.concurrent.ActionRunnable;
import app.util.LayoutModes;
import app.ui.DeferredSectionUpdate;
import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.ctp.R;

// Scrollable image grid with the multi-mode section header pinned.
public final class ImageGridView extends FrameLayout implements SectionHeaderCallback, ItemTapCallback {

    /**
     * Nothing happens on a header action while this is null. The load branch casts it to
     * MIXImageShowingView.
     */
    public ViewMarker actionCallback = null;

    public final FlingLimitedRecyclerView recycler;
    public ViewModeAdapter adapter;
    public GridLayoutManager layoutManager;
    public SectionHeaderView sectionHeader;

    public final boolean isMulti;
    public final ViewMode2 viewMode;
    /**
     * The fling limit the recycler reads on each fling. It starts at the recycler's maximum and is
     * lowered for grids with more than two columns.
     */
    public int maxFling;

    public float density = 1F;
    public int flingThreshold = 300;

    public ImageGridView(Context context, ViewMode2 viewMode, boolean isMulti) { // build recycler, header, decoration
        super(context);
        this.viewMode = viewMode;
        this.isMulti = isMulti;
        this.density = context.getResources().getDisplayMetrics().density;
        flingThreshold = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 3;
        // 8 dp in pixels. It is used as left and right padding on the recycler and as both side
        // spacings of the decoration.
        int leftPadding = (int) (8 * density);

        // The theme is set before the recycler is built so that the recycler made next picks up
        // this scrollbar style.
        context.setTheme(R.style.CCImageVerticalScrollbar);
        // Kind 1 makes the recycler take its fling limit from this view's maxFling.
        recycler = new FlingLimitedRecyclerView(this, context, 1);

        recycler.setPadding(leftPadding, 0, leftPadding, 0);
        recycler.setBackgroundResource(R.color.base_background_color_bg_0);

        recycler.setHasFixedSize(true);
        recycler.setClipToPadding(false);
        maxFling = recycler.getMaxFlingVelocity();

        final WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (winManager != null) {
            Point reso = AppLaunchHelper.getInstance().getWindowSize(context);
            int cellW = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_small_width);
            int cellH = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_small_height);
            // How many small cells fit the window, used as the pool size for view type 2. A
            // 1080x1920 window with 120x90 cells gives 1080*1920/120/90 = 192.
            int max = (reso.x * reso.y / cellW / cellH);
            recycler.getRecycledViewPool().setMaxRecycledViews(2, max);
        }

        // Layout manager
        if (recycler != null) {
            layoutManager = new GridLayoutManager(this.getContext(), 1);

            if (isMulti) {
                // In multi mode a span size lookup decides how many columns each item takes.
                layoutManager.setSpanSizeLookup(new ViewPagerSpanLookup(this, 1));
            }

            recycler.setLayoutManager(layoutManager);
        }

        // Adapter
        if (recycler != null) {
            final Context ct = this.getContext();

            ViewModeAdapter adapter = new ViewModeAdapter(ct, this.viewMode, isMulti);
            // Stable ids are set before the adapter is attached, since RecyclerView refuses to
            // change this once it has observers.
            adapter.setHasStableIds(true);
            if (isMulti) {
                // The adapter holds this view only through weak references. The header callback is
                // only set when section headers exist.
                adapter.setHeaderCallback(new WeakReference<>(this));
            }
            adapter.setItemCallback(new WeakReference<>(this));
            recycler.setAdapter(adapter);
            this.adapter = adapter;
        }

        // Spacing decoration
        if (recycler != null) {
            // The decoration gets bottomPad of 32 dp and itemSpace of 4 dp, with the 8 dp side
            // padding passed twice.
            int bottomPad = (int) (32 * density);
            int itemSpace = (int) (density * 4);

            recycler.addItemDecoration(
                    new SectionSpacingDecoration(this, bottomPad, leftPadding, itemSpace, leftPadding, 1)
            );
        }

        // While being constructed the view has no parent, so this returns early.
        // onAttachedToWindow and onMeasure call it again later.
        updateColumns(false);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);

        int MATCH_PARENT = LayoutParams.MATCH_PARENT;
        int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;

        this.addView(recycler, new LayoutParams(MATCH_PARENT, MATCH_PARENT));

        if (isMulti) {
            // The pinned header is added after the recycler, so the frame layout draws it on top
            // of the grid.
            sectionHeader = new SectionHeaderView(context, false);
            sectionHeader.setHeaderActionCallbackRef(this);
            this.addView(sectionHeader, new LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            if (recycler != null && sectionHeader != null) {
                recycler.addOnScrollListener(new ScrollSpeedListener(this, 1));
            }

            // With no sections the pinned header starts hidden. updateLayout shows it again once
            // sections exist.
            int itemCt = ImageBrowser.INSTANCE.getSectionCount();
            if (itemCt == 0) {
                sectionHeader.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onHeaderAction(int action, int position, SectionHeaderView view) { // toggle a section open or closed, or load it
        // Action 1 folds or unfolds the section at position. Any other action loads that section
        // through the host controller.
        if (this.actionCallback != null) {
            if (action == 1) {
                ImageBrowser imp = ImageBrowser.INSTANCE;

                // The sections list lives in the ImageBrowser singleton, so it is read and changed
                // under its own lock.
                synchronized (imp.sections) {
                    if (imp.sections.size() > position) {
                        ImageListState ig = (ImageListState) imp.sections.get(position);
                        // Flipping enabled shifts the start position of every later section by
                        // this section's item count. Opening a 12-item section at index 2 adds 12
                        // to sections 3 onward, and closing it subtracts 12.
                        boolean select = !ig.enabled;
                        ig.enabled = select;

                        int count = select ? ig.items.size() : -ig.items.size();

                        for (int i = position + 1; i < imp.sections.size(); i++) {
                            ((ImageListState) imp.sections.get(i)).position += count;
                        }
                    }
                }

                // Only a tap on the pinned header scrolls the grid back to the toggled section.
                // Taps on headers inside the list leave the scroll where it is.
                if (view.equals(sectionHeader) && isMulti) {
                    ImageBrowser manager = ImageBrowser.INSTANCE;
                    final int pos;
                    synchronized (manager.sections) {
                        // Adds the section index to the section's stored position. A section at
                        // index 3 with position 40 gives 43, and an index past the end gives -1,
                        // which skips the scroll.
                        pos = manager.sections.size() > position
                                ? ((ImageListState) manager.sections.get(position)).position + position : -1;
                    }
                    int offset = 0;

                    if (pos >= 0) {
                        scrollToPosition(pos, offset, false);
                    }
                }

                // The list is rebuilt without jumping to the top so the shifted positions take
                // effect, and then the callback is asked to redraw.
                updateLayout(false);

                this.actionCallback.onInvalidateView();
            } else {
                MIXImageShowingView sv = (MIXImageShowingView) this.actionCallback;
                BrowseCameraView host = sv.controller;

                // pendingLoad is set and loadPreview(null) is called before the task starts. The
                // task reaches the controller only through a weak reference.
                host.pendingLoad = true;
                host.loadPreview(null);

                WeakReference taskHost = new WeakReference<>(host);
                ImageLoadTask task = new ImageLoadTask(0);
                task.done = false;
                task.cameraIndex = position;
                task.activityRef = taskHost;
                task.execute(null);

                ImageBrowser imp = ImageBrowser.INSTANCE;

                // Locking and range selection in ImageBrowser are cleared, and the anchor is reset
                // to -1, once the section load has started.
                imp.selectionLocked = false;
                imp.rangeSelecting = false;
                imp.rangeAnchorId = -1;
            }
        }
    }

    public void onCameraEvent(EosItem item) {
        // Events are ignored while the recycler is detached or the adapter's fadeIn flag is set.
        // The work is posted, so it runs on a later pass of the recycler's message queue.
        if (item != null && recycler != null && recycler.isAttachedToWindow()) {
            ViewModeAdapter adapt = this.adapter;

            if (adapt != null && !adapt.fadeIn) {
                recycler.post(new ActionRunnable(this, item, 23, false));
            }
        }
    }

    public void updateLayout(boolean scrollTop) { // reset and rebuild list
        if (recycler != null) {
            if (scrollTop) {
                scrollToPosition(0, 0, false);
            }

            // notifyDataSetChanged rebinds every item, because folding a section shifts many
            // positions at once.
            recycler.requestLayout();

            ViewModeAdapter adapt = this.adapter;
            if (adapt != null) {
                // refresh all items
                adapt.notifyDataSetChanged();
            }

            // When scrolling to top, scrollToPosition has already hidden the header and queued its
            // update. Otherwise its visibility follows the section count.
            if (!scrollTop && sectionHeader != null) {
                int itemCt = ImageBrowser.INSTANCE.getSectionCount();
                int vis = itemCt > 0 ? (VISIBLE) : (GONE);

                sectionHeader.setVisibility(vis);

                if (vis == VISIBLE) {
                    // The refresher is posted so it runs after the layout requested above.
                    post(new VisibleItemRefresher(this, 0));
                }
            }
        }
    }

    public void scrollToPosition(int pos, int offset, boolean smooth) { // move to a position
        if (layoutManager != null) {
            // A jump hides the pinned header so it shows no stale section while items move. The
            // post below still runs when there is no layout manager.
            if (!smooth && sectionHeader != null) {
                sectionHeader.setVisibility(GONE);
            }

            // place the position at the given offset
            layoutManager.scrollToPositionWithOffset(pos, offset);
        }

        if (sectionHeader != null && !smooth) {
            post(new DeferredSectionUpdate(16, this));
        }
    }

    public void updateColumns(boolean relayout) {  // set span count and cell size
        // Needs a parent with a width. Before the parent is laid out its width is 0 and nothing
        // changes.
        if (recycler != null && this.getParent() != null) {
            final View parent = (View) (this.getParent());
            int parentWidth = parent.getWidth();

            if (parentWidth > 0) {
                int imageSetMultiViewType =
                		AppSettings.INSTANCE.getImageSetMultiViewType();

                int layoutMode = LayoutModes.ordinalOf(imageSetMultiViewType);
                int width = 0, height = 0;
                int span = 1;

                switch (layoutMode) {
                    case 0:
                        width = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_list_width);
                        height = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_list_height);

                        // List mode gives one column per 360 dp of width after 8 dp of padding on
                        // each side, with at least one column. 1080 px at density 3 gives
                        // (1080-48)/1080 = 0.95, so 1 column, and 2400 px at density 2 gives
                        // 2368/720 = 3.
                        span = (int) Math.max(1.0F, (parentWidth - (int) (8 * density) * 2) / (density * 360));
                        break;
                    case 1:
                    {
                        int maxColWidth = (int)(104 * density);
                        int padding = (int) (8 * density);
                        int margin = (int) (density * 4);

                        if (parentWidth < 0) {
                            parentWidth = 0;
                        }
                        // Grid mode uses as many 104 dp columns as fit, at least one, and splits
                        // what is left after gaps and padding evenly. 1080 px at density 3 gives
                        // span 3, w = 1080-(2*12+48) = 1008 and width 336.
                        int maxSpan = (int) Math.floor((double) parentWidth / maxColWidth);
                        span = (maxSpan < 1) ? (1) : (maxSpan);

                        int w = parentWidth - ((span - 1) * margin + padding * 2);
                        if (w < 0) {
                            w = 0;
                        }
                        width = (int) Math.floor((double) w / span);

                        // 3:2 thumbnail inside the cell margins
                        int inner = width - margin * 2;
                        if (inner < 0) {
                            inner = 0;
                        }
                        height = (int) Math.floor(inner * 2.0 / 3.0) + margin * 2;
                        break;
                    }
                    // Other layout modes keep width and height at 0 and a single column.
                    default:
                        break;
                }

                layoutManager.setSpanCount(span);

                ImageThumbCell.configure(imageSetMultiViewType, height, width);

                if (recycler != null && layoutManager != null) {
                    maxFling = recycler.getMaxFlingVelocity();

                    // With more than two columns the limit drops 6.5% per column, but never below
                    // 5% of the maximum. 3 columns gives a factor of 0.805, and 15 or more hit the
                    // 0.05 floor.
                    int flingFactor = layoutManager.getSpanCount();
                    if (flingFactor > 2) {
                        double m = 1 - (0.065 * flingFactor);
                        m = Math.max(m, 0.05);

                        maxFling = (int) (maxFling * m);
                    }
                }

                // onMeasure passes true, so a measure pass rebuilds the list. Attach and size
                // changes pass false.
                if (relayout) {
                    updateLayout(false); // no reset ( scroll to top )
                }
            }
        }
    }

    public void updateSectionHeader() { // refresh header position
        if (recycler != null && sectionHeader != null) {
            if (sectionHeader.getVisibility() == VISIBLE && layoutManager != null) {
                // The pinned header tracks the section of the first visible row and is pushed up
                // by a list header that reaches it.
                int topViewPos = layoutManager.findFirstVisibleItemPosition();
                RecyclerView.ViewHolder viewHolder = null;
                SectionHeaderView topHeader = null, head = null;
                int topHeight = 0;

                if (topViewPos >= 0) {
                    viewHolder = recycler.findViewHolderForLayoutPosition(topViewPos);
                }

                if (viewHolder != null) {
                    if (viewHolder instanceof PreviewViewHolder) {
                        head = (SectionHeaderView) viewHolder.itemView;
                        // A list header whose top is below the grid's top edge is one that can
                        // push the pinned header.
                        if (head.getTop() > 0) {
                            topHeader = head;
                        }
                    }

                    // Otherwise the first fully visible row is checked for a header.
                    if (topHeader == null) { // check last
                        int lastViewPos = layoutManager.findFirstCompletelyVisibleItemPosition();

                        RecyclerView.ViewHolder lastHolder = recycler.findViewHolderForLayoutPosition(lastViewPos);

                        if (lastHolder instanceof PreviewViewHolder) {
                            topHeader = (SectionHeaderView) lastHolder.itemView;
                        }
                    }

                    // When no header row is found, the update is skipped while the user drags. At
                    // other times the section is looked up in ImageBrowser from the first visible
                    // position.
                    if (head != null || topHeader != null ||
                            recycler.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                        int section;

                        if (head != null) {
                            section = head.getSectionNo();
                        } else if (topHeader != null) { // goto prev sec
                            section = topHeader.getSectionNo();

                            if (section > 0) {
                                section--;
                            }
                        } else {
                            ImageBrowser imp = ImageBrowser.INSTANCE;

                            section = imp.getPosition(topViewPos, ViewMode2.VIEW_MODE_MULTI, true).sectionIndex;
                        }

                        // The header is renumbered and refreshed only when the section actually
                        // changes.
                        if (section != sectionHeader.getSectionNo()) { // dirty
                            sectionHeader.setSectionNo(section);
                            sectionHeader.refresh();
                        }
                        if (topHeader != null) {
                            topHeight = sectionHeader.getHeight();

                            // The pinned header slides up by its overlap with the incoming header.
                            // With height 60 and an incoming top of 40, y becomes -20, and a top
                            // of 60 or more gives 0.
                            if (topHeader.getTop() < topHeight) {
                                topHeight = topHeader.getTop() - topHeight;
                            } else {
                                topHeight = 0;
                            }
                        }

                        sectionHeader.setY(topHeight);
                    }
                }
            }
        }
    }

    public int getCurrentSectionNo() { // top section
        // Returns 0 when there is no pinned header, which is the case whenever isMulti is false.
        int sec = 0;

        if (sectionHeader != null) {
            sec = sectionHeader.getSectionNo();
        }

        return sec;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores what onDetachedFromWindow dropped, with the same setup as the constructor. On
        // the first attach both already exist.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(this.getContext(), 1);
            if (isMulti) {
                layoutManager.setSpanSizeLookup(new ViewPagerSpanLookup(this, 1));
            }
            recycler.setLayoutManager(layoutManager);
        }
        if (adapter == null) {
            ViewModeAdapter adapter = new ViewModeAdapter(this.getContext(), this.viewMode, isMulti);
            adapter.setHasStableIds(true);
            if (isMulti) {
                adapter.setHeaderCallback(new WeakReference<>(this));
            }
            adapter.setItemCallback(new WeakReference<>(this));
            recycler.setAdapter(adapter);
            this.adapter = adapter;
        }
        // The view now has a parent, so columns can be worked out.
        updateColumns(false);
        Objects.toString(viewMode);
	}

    @Override
    public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();

	    // The adapter and layout manager are dropped on detach. They are rebuilt on the next
	    // attach before updateColumns runs.
	    recycler.setAdapter(null);
	    recycler.setLayoutManager(null);

	    adapter = null;
	    layoutManager = null;
    }

	@Override
    public void onMeasure(int width_measure_spec, int height_measure_spec) {  // recompute columns
        // Columns are recomputed before measuring so the span and cell size follow the parent's
        // current width.
        updateColumns(true);
        super.onMeasure(width_measure_spec, height_measure_spec);
    }

	@Override
    public void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        // Only width affects the columns, so changes to height alone are skipped.
        if (w != old_w) {
            updateColumns(false);
        }
    }

    public void setActionCallback(ViewMarker action) {
        actionCallback = action;
    }
}
