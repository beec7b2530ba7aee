/*
 * A scrolling grid of grouped image thumbnails with a pinned section header drawn over it. The
 * constructor builds a RecyclerView with a grid layout manager, span lookup, adapter, spacing
 * decoration and scroll listener, then stacks a SectionHeaderView above it. updateSpanCount
 * derives the column count and cell size from the parent's width and the saved multi-view type.
 * refreshLayout copies the shared LocalImageManager groups under their lock before notifying the
 * adapter, and updateHeaderSection keeps the overlay on the section at the top. Detaching drops
 * the adapter and layout manager, and attaching rebuilds them.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.camera.AppSettings;
import app.camera.ImageItem;
import app.util.LayoutModes;
import sections.BatchList;
import app.scene.AppLaunchHelper;
import app.camera.preview.ResultRunnable;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.ctp.R;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class MediaGridView extends FrameLayout implements SectionHeaderCallback, ViewCallback {

    // ---- 主要 View ----
    public final FlingLimitedRecyclerView recyclerView;
    public final SectionHeaderView headerView;

    // ---- RecyclerView 关联 ----
    public SectionGridAdapter adapter;
    public GridLayoutManager layoutManager;

    // ---- 状态 ----
    public final ViewMode viewMode;
    public final float density;
    /**
     * Starts as the RecyclerView's own limit; updateSpanCount lowers it whenever the grid has more
     * than two columns.
     */
    public int maxFlingVelocity;
    /**
     * The 300 default is replaced in the constructor by three times the platform's scaled minimum
     * fling velocity.
     */
    public int minFlingVelocity = 300;
    /**
     * Set to true in the only constructor; together with the source header it gates the jump to a
     * group after its sort order is toggled.
     */
    public final boolean headerEnabled;

    // ---- 回调 ----
    public ActionMarker actionCallback = null;

    public MediaGridView(Context context, ViewMode viewMode) {
        super(context);
        this.viewMode = viewMode;
        this.density = context.getResources().getDisplayMetrics().density;
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 3;
        this.headerEnabled = true;

        // Applied to the context before the RecyclerView is created, so that view picks up this
        // theme's scrollbar style.
        context.setTheme(R.style.CCImageVerticalScrollbar);

        // 创建并配置 RecyclerView
        recyclerView = new FlingLimitedRecyclerView(this, context, 0);
        // 8dp in pixels, e.g. 16 px at density 2; it is reused as the side padding and as the
        // decoration's horizontal spacing.
        int hp = (int) (8 * density);
        recyclerView.setPadding(hp, 0, hp, 0);
        recyclerView.setBackgroundResource(R.color.base_background_color_bg_0);
        recyclerView.setHasFixedSize(true);
        // Turning clipping off lets items draw into the side padding while they scroll instead of
        // being cut at its edge.
        recyclerView.setClipToPadding(false);

        maxFlingVelocity = recyclerView.getMaxFlingVelocity();

        // 初始化缓存池
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point size = AppLaunchHelper.getInstance().getWindowSize(context);

            int cellWidth = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_small_width);
            int cellHeight = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_small_height);
            // The pool size is how many small cells fit in the window area, computed left to right
            // in integer steps: a 1080x1920 window with 180x180 cells gives 1080*1920/180/180 = 64
            // views of type 1 kept for reuse.
            int totalCellCount = size.x * size.y / cellWidth / cellHeight;
            recyclerView.getRecycledViewPool().setMaxRecycledViews(1, totalCellCount);
        }

        // 设置布局管理器
        if (recyclerView != null) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            layoutManager.setSpanSizeLookup(new ViewPagerSpanLookup(this, 0)); // 自定义 SpanLookup
            recyclerView.setLayoutManager(layoutManager);
        }

        // 设置适配器并注入回调
        if (recyclerView != null) {
            Context ctx = getContext();
            adapter = new SectionGridAdapter(ctx, viewMode);
            // Stable ids let RecyclerView match existing holders to items after the
            // notifyDataSetChanged calls in refreshLayout, instead of treating every row as new.
            adapter.setHasStableIds(true);
            adapter.setHeaderCallback(this);
            adapter.setItemTappedCallback(this);
            recyclerView.setAdapter(adapter);
        }

        // 添加间距装饰器
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new SectionSpacingDecoration(this,
                    (int) (32 * density),
                    hp,
                    (int) (4 * density),
                    hp,
                    0));
        }

        // 禁用变更动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 添加 RecyclerView 到布局中
        addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 初始设置 spanCount
        updateSpanCount(false);

        // 创建并添加 HeaderView（覆盖在最上层）
        headerView = new SectionHeaderView(context, true);
        headerView.setHeaderActionCallbackRef(this);
        // Added after the RecyclerView so FrameLayout draws it on top; its wrapped height is the
        // push-up distance used in updateHeaderSection.
        addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 滚动监听
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new ScrollSpeedListener(this, 0));
        }

        // 如果没有 section，隐藏 headerView
        if (LocalImageManager.INSTANCE.getGroupCount() == 0) {
            headerView.setVisibility(GONE);
        }
    }

    // ---- 布局与滚动 ----

    public final void refreshLayout(boolean scrollToTop) {
        if (recyclerView == null) return;
        if (scrollToTop) {
            scrollToPosition(0, 0, false);
        }
        recyclerView.requestLayout();
        if (adapter != null) {
            // The copy is taken under the same lock that onHeaderAction holds while it flips a
            // group's order, so the adapter never snapshots a half-changed list.
            synchronized (LocalImageManager.INSTANCE.groups){
                adapter.mSectionCache = new BatchList(LocalImageManager.INSTANCE.groups);
            }
            adapter.notifyDataSetChanged();
        }
        // 更新 header 显示
        if (!scrollToTop && headerView != null) {
            int vis = LocalImageManager.INSTANCE.getGroupCount() > 0 ? VISIBLE : GONE;
            headerView.setVisibility(vis);
            if (vis == VISIBLE) {
                // 仅当可见才刷新
                post(new MediaGridViewTask(this, 0));
            }
        }
    }

    /**
     * With deferHeader false, the overlay is hidden before the jump and task 1 is posted to run
     * after it; true leaves the header untouched. After detach, layoutManager is null, so nothing
     * scrolls, but the task is still posted.
     */
    public final void scrollToPosition(int position, int offset, boolean deferHeader) {
        if (layoutManager != null) {
            if (!deferHeader && headerView != null) {
                headerView.setVisibility(GONE);
            }
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
        if (headerView != null && !deferHeader) {
            post(new MediaGridViewTask(this, 1));
        }
    }

    /**
     * Works from the parent's width, not this view's, and does nothing until a parent with a
     * nonzero width exists; force also reloads data through refreshLayout.
     */
    public final void updateSpanCount(boolean force) {
        if (recyclerView == null || getParent() == null) return;
        int width = ((View) getParent()).getWidth();
        if (width <= 0) return;

        int layoutMode = AppSettings.INSTANCE.getImageSetMultiViewType();
        int mode = LayoutModes.ordinalOf(layoutMode);

        int spanCount = 1;
        int devideWidth = 0;
        int devideHeight = 0;
        switch (mode) {
            case 1:
                int colWidth = (int) (104 * density);
                int hp = (int) (8 * density);
                int vp = (int) (4 * density);
                // Example at density 2 with width 1080: colWidth 208, hp 16, vp 8, so 5 columns;
                // usable = 1080 - 4*8 - 32 = 1016; devideWidth = 203; devideHeight =
                // floor(187*2/3) + 16 = 140.
                int newSpanCount = Math.max(1, (int) Math.floor((double) width / colWidth));
                if (newSpanCount < 1) newSpanCount = 1;
                int usableWidth = width - (newSpanCount - 1) * vp - 2 * hp;
                devideWidth = (int) Math.floor((double) Math.max(0, usableWidth) / newSpanCount);
                devideHeight = (int) Math.floor((double) Math.max(0, devideWidth - 2 * vp) * 2 / 3) + 2 * vp;
                spanCount = newSpanCount;
                break;
            case 0:
                devideWidth = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_list_width);
                devideHeight = getResources().getDimensionPixelSize(R.dimen.image_multi_cell_list_height);
                // The list layout uses 360dp-wide columns after the side padding: at density 2,
                // width 1080 gives (1080-32)/720 = 1.45, truncated to 1; width 1500 gives 2.
                spanCount = (int) Math.max(1.0f, (width - (int) (8 * density) * 2) / (360 * density));
                break;
        }
        layoutManager.setSpanCount(spanCount);
        // For a layout mode other than 0 or 1, the span stays 1 and both sizes stay 0.
        ImageThumbCell.configure(layoutMode, devideHeight, devideWidth);


        // 调整速度限制
        if (recyclerView != null && layoutManager != null) {
            maxFlingVelocity = recyclerView.getMaxFlingVelocity();
            int lanes = layoutManager.getSpanCount();
            if (lanes > 2) {
                // Each column takes 6.5% off the fling limit, with a floor of 5%: 5 columns gives
                // 0.675, so 8000 px/s becomes 5400; 16 columns would go negative and is clamped to
                // 0.05.
                double factor = Math.max(1.0 - lanes * 0.065, 0.05);
                int limited = (int) (maxFlingVelocity * factor);
                maxFlingVelocity = limited;
            }
        }

        if (force) {
            refreshLayout(false);
        }
    }

    /**
     * Returns early while the overlay is hidden, the layout manager is gone, or the first visible
     * holder is not yet bound.
     */
    public final void updateHeaderSection() {
        if (recyclerView == null || headerView == null || headerView.getVisibility() != VISIBLE) return;

        if(layoutManager == null)
            return;
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible;
        if (firstVisible < 0) return;
        ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(firstVisible);
        if (vh == null) return;

        SectionHeaderView current = null;
        SectionHeaderView next = null;

        // 查找当前或下一个 header
        if (vh instanceof HeaderViewHolder) {
            current = (SectionHeaderView) ((HeaderViewHolder) vh).itemView;
            // A header whose top is below the list's top edge is still arriving, so it also serves
            // as the next header that pushes the overlay up.
            if (current.getTop() > 0) next = current;
        }
        if (next == null) {
            lastVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            ViewHolder vh2 = recyclerView.findViewHolderForLayoutPosition(lastVisible);
            if (vh2 instanceof HeaderViewHolder) {
                next = (SectionHeaderView) ((HeaderViewHolder) vh2).itemView;
            }
        }
        // Mid-drag, with no header holder in view, the update waits for a later call rather than
        // using the position lookup.
        if (current == null && next == null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }

        // 根据可见项更新 header 的 section 编号
        int topSection;
        if (current != null) {
            topSection = current.getSectionNo();
        } else if (next != null) {
            topSection = next.getSectionNo();
            // If only an arriving header is seen, the content above it belongs to the previous
            // section: an arriving section 3 pins section 2, and section 0 stays 0.
            if (topSection > 0) topSection--;
        } else {
            // 用多图模式的位置索引
            int true_first  = LocalImageManager.INSTANCE.getPosition(firstVisible, ViewMode.VIEW_MODE_MULTI, true).sectionIndex;
            topSection = true_first;
        }

        // Refreshing only on change avoids rebinding the overlay on every scroll step within one
        // section.
        if (topSection != headerView.getSectionNo()) {
            headerView.setSectionNo(topSection);
            headerView.refresh();
        }

        if (next != null) {
            int h = headerView.getHeight();
            int topY = next.getTop();
            // Example: header height 100 and next header top 40 give Y = -60, so the overlay
            // slides up as the next header approaches; once that top is at least 100, the overlay
            // sits at 0.
            if (topY < h) {
                topY -= h;
            } else {
                topY = 0;
            }
            headerView.setY(topY);
        } else {
            headerView.setY(0);
        }
    }


    // ---- 生命周期回调 ----
    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            layoutManager.setSpanSizeLookup(new ViewPagerSpanLookup(this, 0));
            recyclerView.setLayoutManager(layoutManager);
        }
        if (adapter == null) {
            adapter = new SectionGridAdapter(getContext(), viewMode);
            adapter.setHasStableIds(true);
            adapter.setHeaderCallback(this);
            adapter.setItemTappedCallback(this);
            recyclerView.setAdapter(adapter);
            refreshLayout(false);
        }
        // 确保 spanCount 初始化
        updateSpanCount(false);
        Objects.toString(viewMode);
    }

    /**
     * Until the next attach, scrollToPosition, refreshLayout and updateHeaderSection skip their
     * work while these fields are null.
     */
    @Override public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        adapter = null;
        layoutManager = null;
    }

    @Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width feeds the span count, so changes in height alone skip the recalculation.
        if (w != oldw) {
            updateSpanCount(false);
        }
    }

    // ---- 外部便捷 ----
    public void setActionCallback(ActionMarker actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Ignored for a null item, or when the view is detached or has no adapter; the work is posted
     * to the RecyclerView so it runs after any pending layout.
     */
    public final void scrollToMedia(ImageItem item) {
            if (item != null) {
                if (recyclerView != null && recyclerView.isAttachedToWindow()) {
                    if (adapter != null) {
                        recyclerView.post(new ResultRunnable(this, 19, item));
                    }
                }
            }
    }

    @Override
    public final void onHeaderAction(int sectionNo, int groupIndex, SectionHeaderView headerView) {

        if (actionCallback != null) {

            // A value of 1 flips the sort direction of the tapped group; any other value starts a
            // load for that group index.
            if (sectionNo == 1) {
                synchronized (LocalImageManager.INSTANCE.groups) {
                    // A groupIndex at or past the list size is ignored, and offsets are recomputed
                    // before the lock is released.
                    if (LocalImageManager.INSTANCE.groups.size() > groupIndex) {
                        ImageFilterState filter = (ImageFilterState) LocalImageManager.INSTANCE.groups.get(groupIndex);
                        filter.ascending = !filter.ascending;
                        LocalImageManager.INSTANCE.updateGroupOffsets();
                    }
                }
                    // Only when the action came from the pinned overlay does the grid jump to the
                    // group's first position; refreshLayout then reloads the snapshot either way.
                    if (headerView.equals(this.headerView) && headerEnabled) {
                        int anchor = LocalImageManager.INSTANCE.getGroupOffset(groupIndex);
                        scrollToPosition(anchor, 0, false);
                    }
                    refreshLayout(false);
            } else {

                MIXLocalImageActivity activity = ((MIXLocalImageShowingView) actionCallback).metadataInfo.activity;

                if (!LocalImageManager.INSTANCE.enabled) {
                    activity.applyMultiModeVisibility(true);
                }

                activity.showLoadingMessage(null);
                // The load task holds the activity only weakly, so an activity that finishes can
                // be collected while loading runs.
                WeakReference reference = new WeakReference<>(activity);
                ImageLoadTask task = new ImageLoadTask(1);
                task.done = false;
                task.cameraIndex = groupIndex;
                task.activityRef = reference;
                task.execute(null);

                // Once the load has started, the pending flag is cleared and the anchor is
                // dropped: hasAnchor false with anchorId -1.
                LocalImageManager.INSTANCE.pending = false;
                LocalImageManager.INSTANCE.hasAnchor = false;
                LocalImageManager.INSTANCE.anchorId = -1;
            }
        }
    }
}
