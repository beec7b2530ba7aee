/*
 * Hosts either an image grid (multi view) or a horizontally paging single-image list (preview),
 * switching by the image browser's shared view mode. showViewForItem rebuilds the child only when
 * that mode differs from the one last shown. It releases the previous views first and scrolls the
 * new one to the given item. Cell taps arrive in selectCell, which toggles one item's selection,
 * opens the preview, or toggles every item between an anchor and the tapped cell once
 * beginSelection has set that anchor. Selection and range state live in the shared ImageBrowser,
 * and changes are followed by refreshing the controller's views and rebinding grid cells.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.emoji2.text.i;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.BrowseCameraView;
import app.gallery.FlingLimitedRecyclerView;
import browser.ImageBrowser;
import app.gallery.ImageGridView;
import app.gallery.ImageRecyclerView;
import app.gallery.ImageTrayAdapter;
import app.gallery.Marker;
import app.gallery.ImageListState;
import app.gallery.SelectionListener;
import app.gallery.SpacingDecoration;
import app.gallery.SwipeImageCallback;
import app.gallery.ViewMarker;
import app.gallery.ViewMode2;
import app.gallery.ViewModeAdapter;
import app.gallery.VisibleItemRefresher;
import app.importer.ImportItem;
import app.common.PagePosition;
import app.task.TaskRunnable;
import app.scene.SceneUtils;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.common.MIXCircleProgressView;
import jp.co.fenrovex.ic.ctp.R;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * シングルビュー画面かマルチビュー画面かの切り替え
 */
public class MIXImageShowingView extends FrameLayout implements ViewMarker, Marker {
    /**
     * アクションコールバック
     */
    public SelectionListener callback = null;
    /**
     * 画像切り替え用BrowseCameraview
     */
    public BrowseCameraView controller = null;

    /**
     * マルチビュー(画像一覧)
     */
    public ImageGridView multiView = null;
    /**
     * シングルイメージ(画像詳細)
     */
    public ImageRecyclerView singleImageView = null;

    // progress
    public MIXCircleProgressView progressView = null;

    // shown list items
    public ViewMode2 viewMode = null;

    /**
     * ShowingView構築
     * @param context
     * @param attrs
     */
    public MIXImageShowingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * shown view(シングルビューかマルチビュー)
     *
     * @param item ImageBrowserで既に記録しているcurrentItem
     */
    public final void showViewForItem(EosItem item) {

        // The field starts null, so the first call with a non-null browser mode builds a view. A
        // call with an unchanged mode returns without rebuilding.
        if (ImageBrowser.INSTANCE.viewMode != this.viewMode) {
            this.viewMode = ImageBrowser.INSTANCE.viewMode;
        } else {
            return;
        }
        // Modes other than multi and preview only record the mode; the previous views stay.
        switch (this.viewMode) {
            case VIEW_MODE_MULTI -> {
                releaseViews(); // 前に作成したViewを削除する

                // マルチビュー生成
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                // The grouping flag is true only when a connected camera has an open session and
                // the browser has grouping enabled. The viewMode comparison always holds inside
                // this branch.
                final ImageGridView v = new ImageGridView(getContext(), viewMode,
                        camera != null && camera.sessionOpen && (viewMode == ViewMode2.VIEW_MODE_MULTI) && ImageBrowser.INSTANCE.groupingEnabled);
                v.setBackgroundResource(R.color.base_background_color_bg_20);

                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // The grid reports its actions to this view through the callback.
                v.setActionCallback(this);
                this.multiView = v;
                if (item != null) {
                    // currentItem has been set
                    // find out its visible position then
                    // scroll to that position
                    int idx = -1;
                    // The index is the item's row in the grid's flat list: item index plus the
                    // section's start position, plus one header row for each section up to and
                    // including its own. For example, sectionIndex 2, itemIndex 3 and
                    // section.position 10 with headers give 3 + 10 + 2 + 1 = 16.
                    boolean withSectionHeaders = v.isMulti;
                    PagePosition pos = ImageBrowser.INSTANCE.getPositionOf(item);
                    // The shared sections list is read under its own lock. A disabled section or
                    // an out-of-range section index leaves idx at -1, so no scroll is posted.
                    synchronized (ImageBrowser.INSTANCE.sections) {
                        try {
                            ImageListState section = (ImageListState) ImageBrowser.INSTANCE.sections.get(pos.sectionIndex);
                            if (section.enabled) {
                                idx = pos.itemIndex + section.position;
                                if (withSectionHeaders) {
                                    idx += pos.sectionIndex + 1;
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {}
                    }
                    if (idx >= 0) {
                        v.post(new i(idx, 5, v));
                    }
                }
            }
            case VIEW_MODE_PREVIEW -> {
                releaseViews(); // 前に作成したViewを削除する

                // The browser's current item is set before the list is built; it is read back
                // below for the controller refresh.
                ImageBrowser.INSTANCE.currentItem = item;
                // シングルイメージリスト
                final ImageRecyclerView v = new ImageRecyclerView(getContext(), null);
                v.pendingItem = null;
                v.trayAdapter = null;
                v.isFirstLayout = true;
                v.isScrolling = false;
                v.setHasFixedSize(true);

                ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
                // A horizontal list with a PagerSnapHelper settles on one image per page after
                // each fling.
                LinearLayoutManager lay = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                v.setLayoutManager(lay);

                ImageTrayAdapter adp = new ImageTrayAdapter(v);
                v.setAdapter(adp);
                v.trayAdapter = adp;

                PagerSnapHelper snap = new PagerSnapHelper();
                snap.attachToRecyclerView(v);

                // add spacing decoration in pixels
                int spacingPx = (int) (2 * getContext().getResources().getDisplayMetrics().density);
                v.addItemDecoration(new SpacingDecoration(spacingPx, 1));

                ((SimpleItemAnimator) v.getItemAnimator()).setSupportsChangeAnimations(false);

                // add the view into the event listener list
                EventDispatcher.instance.removeListener(v);
                // The list gets core and camera events directly; the removal just before prevents
                // a duplicate entry.
                EventDispatcher.instance.addListener(EosEventType.EOS_CORE_EVENT, v);
                EventDispatcher.instance.addListener(EosEventType.EOS_CAMERA_EVENT, v);

                // The single-image list reports its actions to this view.
                v.setSingleImageCallback(this);
                v.setBackgroundResource(R.color.base_background_color_bg_50);

                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                singleImageView = v;

                if (item != null) {
                    // The list scrolls and the current item updates only when the browser finds
                    // the item in its index.
                    int idx = ImageBrowser.INSTANCE.getIndexOf(item);
                    if (idx >= 0) {
                        // 選択 カレントアイテムに飛ぶ
                        v.scrollToPosition(idx);
                        v.updateCurrentItem(item);
                    }
                }

                // The item must be non-null in preview mode: curItem is the item stored above and
                // is dereferenced on the next line. controller must also be assigned before
                // preview is shown.
                EosItem curItem = ImageBrowser.INSTANCE.currentItem;
                String.format("onSingleCellIdChanged(cellId = 0x%x)", curItem.getCurrentObjectId());

                ImageBrowser.INSTANCE.currentItem = curItem;
                controller.refreshAllViews();

                // プログレスバーが下に表示されるようにする
                addView(View.inflate(getContext(), R.layout.image_download_progress_view, null),
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The progress layout is added after the list, so FrameLayout draws it above the
                // list. It is found by id within this view and starts INVISIBLE until progress is
                // set.
                progressView = findViewById(R.id.image_circle_progress);
                progressView.setVisibility(INVISIBLE);     // 表示しない
            }
            default -> {
            }
        }
    }

    /**
     * Replace to show single view or multi view (from item)
     *
     * @param item ImageBrowser で既に記録しているcurrentItem
     */
    private void setNextView(EosItem item) {
        // PREVIEW is pushed onto the browser's mode history before the mode is set, so
        // clearViewMode can later remove it and go back.
        ImageBrowser imgBrowser = ImageBrowser.INSTANCE;

        imgBrowser.viewModeStack.add(ViewMode2.VIEW_MODE_PREVIEW); // 現在のviewModeをarrayに記録
        imgBrowser.setViewMode(ViewMode2.VIEW_MODE_PREVIEW);
    }

    /**
     * 初期viewModeに切り替える
     */
    public final void clearViewMode() {
        // If nothing has been shown yet, there is nothing to undo.
        if (viewMode == null) {
            return;
        }
        EosItem vItem;
        // The item passed to the task is the browser's current item when leaving preview, and null
        // when leaving the grid.
        vItem = switch (viewMode) {
            case VIEW_MODE_MULTI -> null;
            case VIEW_MODE_PREVIEW -> ImageBrowser.INSTANCE.currentItem;
            default -> null;
        };

        // 現在のviewModeを履歴から外し、一つ前のviewModeに戻す
        ImageBrowser imgBrowser = ImageBrowser.INSTANCE;
        if (imgBrowser.viewModeStack != null) {
            // The current browser mode is taken out of the history, and the entry
            // SceneUtils.getFromEnd picks with 1 becomes the mode. An empty history leaves the
            // mode as it is.
            imgBrowser.viewModeStack.remove(imgBrowser.viewMode);
            if (!imgBrowser.viewModeStack.isEmpty()) {
                imgBrowser.setViewMode((ViewMode2) SceneUtils.getFromEnd(1, imgBrowser.viewModeStack));
            }
        }
        // Each call creates a new single-thread executor to run the TaskRunnable off the calling
        // thread.
        ExecutorService fExecutor = Executors.newSingleThreadExecutor();
        fExecutor.execute(new TaskRunnable(this, vItem, 22, false));
    }

    /**
     * Releases all corresponding views of a given view mode
     */
    public final void releaseViews() {
        // Callbacks are cleared before each view is removed, so a detached view no longer reports
        // to this one. Each field is set to null, so the null checks elsewhere skip that view.
        if (multiView != null) {
            multiView.setActionCallback(null);
            ViewGroup parent = (ViewGroup) multiView.getParent();
            if (parent != null) {
                parent.removeView(multiView);
            }
            multiView = null;
        }

        if (singleImageView != null) {
            singleImageView.setSingleImageCallback(null);
            ViewGroup parent = (ViewGroup) singleImageView.getParent();
            if (parent != null) {
                parent.removeView(singleImageView);
            }
            singleImageView = null;
        }

        // progress
        if (progressView != null) {
            ViewGroup parent1 = (ViewGroup) progressView.getParent();
            if (parent1 != null) {
                parent1.removeView(progressView);
            }
            progressView = null;
        }
    }

    /**
     * セクションインデックスの取得
     *
     * @return セクション番号
     */
    public int getCurrentSectionNo() {
        // Returns 0 when no grid is shown.
        if (multiView != null) {
            return multiView.getCurrentSectionNo();
        }

        return 0;
    }

    /** A section of the grid was opened or closed: the view is drawn again. */
    @Override
    public void onInvalidateView() {
        invalidate();
    }

    public void setImageShowingViewActionCallback(SelectionListener callback) {
        this.callback = callback;
    }

    public void setSwipeImageCallback(SwipeImageCallback callback) {
    }

    /**
     * Notifies item has been changed
     *
     * @param item the item which has been changed
     *             シングルとマルチの呼び分け変える
     */
    public final void notifyItemChanged(EosItem item) {
        // This switches on the mode last shown by this view, not on the browser's mode. It must
        // therefore run after showViewForItem has set viewMode, because a switch on null throws.
        switch (viewMode) {
            case VIEW_MODE_PREVIEW -> {
                // The update is posted to the list's queue and only sent once the list has its
                // adapter.
                if ((singleImageView != null) && (singleImageView.trayAdapter != null)) {
                    // シングルビュー選択されている場合
                    singleImageView.post(new TaskRunnable(singleImageView, item, 24, false));
                }
            }
            case VIEW_MODE_MULTI -> {
                if (multiView != null) {
                    multiView.onCameraEvent(item);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Updates views
     */
    public final void updateCurrentView(boolean refreshLayout) {
        // 現在選択されているビューのモードによって異なる
        switch (ImageBrowser.INSTANCE.viewMode) {
            // Unlike notifyItemChanged, this uses the browser's mode, so a view left from a
            // different mode is skipped by the null checks.
            case VIEW_MODE_MULTI -> {
                // マルチビュー
                if (multiView != null) {
                    multiView.updateLayout(refreshLayout);
                }
            }
            case VIEW_MODE_PREVIEW -> {
                // シングルビュー
                if (singleImageView != null) {
                    // refresh shown view
                    RecyclerView rv = singleImageView;
                    RecyclerView.Adapter adp = rv.getAdapter();
                    if (adp != null) {
                        // A full data change rebinds every page of the single-image list.
                        adp.notifyDataSetChanged();
                    }

                    EosItem curItem;
                    // A pending previewItem takes priority over currentItem. It is cleared just
                    // after, so it is used for one update only.
                    if (ImageBrowser.INSTANCE.previewItem != null) {
                        // jump to a specified current item
                        curItem = ImageBrowser.INSTANCE.previewItem;
                    } else {
                        // jump back to the previous current item
                        curItem = ImageBrowser.INSTANCE.currentItem;
                    }

                    ImageBrowser.INSTANCE.previewItem = null;

                    if (curItem != null) {
                        int idx = ImageBrowser.INSTANCE.getIndexOf(curItem);
                        if (idx >= 0) {
                            // 選択 カレントアイテムに飛ぶ
                            singleImageView.scrollToPosition(idx);
                            singleImageView.updateCurrentItem(curItem);
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    public final void onProgressUpdate(final ImportItem item) {
        // Progress is shown only for the browser's current item at stage 2, with attempts passed
        // as the degree; currentItem must be non-null here.
        if (item.file.currentObjectId == ImageBrowser.INSTANCE.currentItem.currentObjectId && item.stage == 2) {
            setProgressDegree(item.attempts);
        }
    }

    public final void completeProgress() {
        // 100 sets the progress to complete.
        setProgressDegree(100);
    }

    public final void beginSelection(int pos, EosItem current) {
        // For any selectMode other than 2, the controller's view mode is reset first.
        if ((ImageBrowser.INSTANCE.selectMode != 2)
        ) {
            // set default value to current
            controller.resetViewMode();
        }

        // While a range is open (anchor set, second tap not yet made), another beginSelection is
        // ignored. selectCell sets selectionLocked and ends the range, which lets the next call
        // through.
        if (ImageBrowser.INSTANCE.rangeSelecting && !ImageBrowser.INSTANCE.selectionLocked) {
            return;
        }
        // Starts the range: the anchor is stored by object id, and the cell at pos is toggled as
        // an ordinary single selection.
        ImageBrowser.INSTANCE.rangeSelecting = true;
        ImageBrowser.INSTANCE.selectionLocked = false;
        ImageBrowser.INSTANCE.rangeAnchorId = current.getCurrentObjectId();
        setSelectItem(pos);
    }

    private void setSelectItem(int pos) {
        // Header rows carry no item, so they are not toggled.
        if (ImageBrowser.INSTANCE.isSectionHeader(viewMode, pos)) {
            return;
        }

        EosItem item = ImageBrowser.INSTANCE.getItemAt(pos, this.viewMode, this.viewMode == ViewMode2.VIEW_MODE_MULTI);
        // Toggles the item's selected state, then rebinds its grid cell and refreshes the
        // controller's views.
        boolean newValue = !ImageBrowser.INSTANCE.isSelected(item);

        ImageBrowser.INSTANCE.select(item, newValue);
        final ImageGridView v = multiView;
        if (v != null) {
            v.onCameraEvent(item);
        }
        controller.refreshAllViews();
    }

    /**
     * シングルビューおよびマルチビューにおけるセルを選択する
     *
     * @param cellPosition インデックス
     * @param current      DirectoryItem
     */
    public final void selectCell(final int cellPosition, EosItem current) {
        // With a range open, each position from the anchor's row to the tapped item's row is
        // toggled.
        if (ImageBrowser.INSTANCE.rangeSelecting) {
            // range selecting

            long id = current.getCurrentObjectId();

            // 表示されているのがマルチビューか否か決める
            boolean isMulti = viewMode == ViewMode2.VIEW_MODE_MULTI;

            // This marks the second tap as made; together with the check at the end, it closes the
            // range.
            ImageBrowser.INSTANCE.selectionLocked = true;

            EosItem a, b;
            a = ImageBrowser.INSTANCE.findItemById(ImageBrowser.INSTANCE.rangeAnchorId);
            b = ImageBrowser.INSTANCE.findItemById(id);

            PagePosition pa = ImageBrowser.INSTANCE.getPositionOf(a);
            PagePosition pb = ImageBrowser.INSTANCE.getPositionOf(b);

            // A row is sectionIndex + itemIndex, plus 1 in the grid for the section's own header,
            // plus the sizes of earlier expanded sections. For example, in the grid with item 1 of
            // section 2, and sections 0 and 1 expanded with 4 and 3 items, the row is 2 + 1 + 1 +
            // 4 + 3 = 11.
            int begin = pa.sectionIndex + pa.itemIndex;
            int end = pb.sectionIndex + pb.itemIndex;

            if (isMulti) {
                begin += 1;
                end += 1;
            }

            // 展開されているグループの件数を加算する
            for (int i = 0; i < pa.sectionIndex; i++) {
                if (ImageBrowser.INSTANCE.isSectionExpanded(i)) {
                    begin += ImageBrowser.INSTANCE.getSectionSize(i);
                }
            }

            for (int i = 0; i < pb.sectionIndex; i++) {
                if (ImageBrowser.INSTANCE.isSectionExpanded(i)) {
                    end += ImageBrowser.INSTANCE.getSectionSize(i);
                }
            }

            // Both directions walk the rows inclusive of both ends, skipping headers. Every item
            // in between is toggled and refreshed one by one.
            if (begin <= end) {
                for (int i = begin; i <= end; i++) {
                    if (!ImageBrowser.INSTANCE.isSectionHeader(viewMode, i)) {
                        // normal
                        EosItem item = ImageBrowser.INSTANCE.getItemAt(i, this.viewMode, this.viewMode == ViewMode2.VIEW_MODE_MULTI);
                        boolean newValue = !ImageBrowser.INSTANCE.isSelected(item);

                        ImageBrowser.INSTANCE.select(item, newValue);
                        controller.refreshAllViews();
                        final ImageGridView v = multiView;
                        if (v != null) {
                            v.onCameraEvent(item);
                        }
                    }
                }
            } else {
                for (int i = begin; i >= end; i--) {
                    if (!ImageBrowser.INSTANCE.isSectionHeader(viewMode, i)) {
                        // normal
                        EosItem item = ImageBrowser.INSTANCE.getItemAt(i, this.viewMode, this.viewMode == ViewMode2.VIEW_MODE_MULTI);
                        boolean newValue = !ImageBrowser.INSTANCE.isSelected(item);

                        ImageBrowser.INSTANCE.select(item, newValue);
                        controller.refreshAllViews();
                        final ImageGridView v = multiView;
                        if (v != null) {
                            v.onCameraEvent(item);
                        }
                    }
                }
            }

            // The range is closed and the anchor reset to -1, so the next tap is handled as a
            // plain one.
            if (ImageBrowser.INSTANCE.rangeSelecting && ImageBrowser.INSTANCE.selectionLocked) {
                ImageBrowser.INSTANCE.rangeSelecting = false;
                ImageBrowser.INSTANCE.rangeAnchorId = -1;
            }
        } else {
            // not range selecting
            if (cellPosition == 9) {
                // シングルビューへ切り替え
                setNextView(current);       // 変数currentをImgBrowserに登録
                // setNextView has just changed the browser's mode to preview, so showViewForItem
                // sees a changed mode and builds the single-image view.
                showViewForItem(current);   // Viewの切り替え
                controller.refreshAllViews();
            } else {
                // A plain tap toggles the tapped item's selection and rebinds its grid cell.
                boolean newValue = !ImageBrowser.INSTANCE.isSelected(current);
                ImageBrowser.INSTANCE.select(current, newValue);

                // rebind
                if (multiView != null) {
                    multiView.onCameraEvent(current);
                }

                // After a deselect in the grid, visible cells are refreshed on a later pass. This
                // happens only when the recycler is attached to a window and the adapter is not
                // fading in.
                if (!newValue && multiView != null) {
                    final ImageGridView v = multiView;
                    final FlingLimitedRecyclerView rv = v.recycler;
                    if (rv != null && rv.isAttachedToWindow()) {
                        final ViewModeAdapter adp = v.adapter;
                        if (adp != null && !adp.fadeIn) {
                            rv.post(new VisibleItemRefresher(v, 1));
                        }
                    }
                }

                controller.refreshAllViews();
            }
        }
    }

    /**
     * プログレスバーの状態 progress(0-100) set progress degree
     *
     * @param degree ダウンロードのパーセント
     */
    private void setProgressDegree(final int degree) {
        // View.getHandler returns null while the view is not attached to a window, so progress can
        // only be set while attached.
        getHandler().post(new i(degree, 4, this));
    }
}
