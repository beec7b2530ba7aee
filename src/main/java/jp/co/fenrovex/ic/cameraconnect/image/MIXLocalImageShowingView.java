/*
 * Hosts the local image screen's content in one frame and swaps it among a thumbnail grid, a
 * horizontally paged image strip and a metadata editor (IPTC or MelteFen), following the mode held
 * in the shared LocalImageManager singleton. applyViewMode compares the manager's mode with the
 * one last applied and rebuilds the child. In single mode, showItemView picks the editor or the
 * strip from a settings flag and the item's file type. Every builder calls clearViews first, so
 * removed children stop calling back. Taps in the grid drive a selection mode with an anchor and
 * range toggling; the current image and the selection live in the manager, not in this view.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.tasks.CallbackTask;

import app.camera.AppSettings;
import app.camera.ImageItem;

import app.gallery.ActionMarker;
import app.gallery.ImageActionTask;
import app.gallery.ImagePagerAdapter;
import app.gallery.ImageStripView;
import app.gallery.ImageViewCallback;
import app.gallery.LocalImageManager;
import app.gallery.MarkerCallback;
import app.gallery.MediaGridView;
import app.gallery.ShowingViewCallback;
import app.gallery.SpacingDecoration;
import app.gallery.SwipeImageCallback;
import app.gallery.ViewMode;

import app.dialog.IptcData;
import app.dialog.IptcWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

import app.util.LayoutModes;

import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;

import app.iptc.IptcPresetStore;

import app.scene.SceneUtils;

import app.ui.ScrollToPositionTask;

import app.task.TaskRunnable;

import app.transfer.TransferState;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * MIXアプリ用 画像表示ビュー。一覧・拡大・メタデータ表示の切り替えと
 * タップ・スワイプイベントを管理する。
 */
public class MIXLocalImageShowingView extends FrameLayout implements ActionMarker, MarkerCallback {

    /**
     * Mode last applied by applyViewMode, compared with the manager's mode to decide whether to
     * rebuild; removeCurrentItem and updateItemView read it, and updateItemView needs it non-null.
     */
    public ViewMode viewMode = null;
    public MediaGridView multiView = null;
    public ImageStripView singleView = null;
    public MetadataSettingView metadataView = null;
    public ImageViewCallback metadataInfo = null;
    /**
     * updateCurrentItem casts this to MetadataSettingView, so only such a view may be stored here.
     */
    public SwipeImageCallback swipeCallback;
    /**
     * Run once when a tap first switches selection mode on, so it must be set before such a tap.
     */
    public ImageActionTask pendingAction = null;
    public MIXLocalImageActivity activity = null;
    /**
     * When true, single mode always builds the image strip instead of an editor, and applyViewMode
     * rebuilds even when the mode is unchanged.
     */
    public boolean useFallbackView = false;

    public MIXLocalImageShowingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Leaves the current mode: ends any metadata input, removes the current mode from the
     * manager's stack, and switches to the entry SceneUtils.getFromEnd(1, ...) returns if the
     * stack is not empty. It then runs TaskRunnable with code 23 and the shown image on a
     * background thread. updateViewState calls it when single mode has no images left.
     */
    public final void removeCurrentItem() {
        if (viewMode == null) {
            return;
        }
        ImageItem item;
        // The image is captured only for ordinal 1, which updateItemView treats as the
        // strip/editor mode; in other modes null is passed on.
        if (viewMode.ordinal() != 1) {
            item = null;
        } else {
            item = LocalImageManager.INSTANCE.currentImage;
        }

        MetadataSettingView metadataSettingView = this.metadataView;
        if (metadataSettingView != null) {
            metadataSettingView.finishEditing();
        }

        LocalImageManager manager = LocalImageManager.INSTANCE;
        ArrayList modeStack = manager.viewModeStack;
        if (modeStack != null) {
            // ArrayList.remove removes only the first equal entry; if the stack is then empty, the
            // manager's mode is left as it was.
            modeStack.remove(manager.viewMode);
            if (!manager.viewModeStack.isEmpty()) {
                manager.setViewMode((ViewMode) SceneUtils.getFromEnd(1, manager.viewModeStack));
            }
        }
        // Each call creates its own single-thread executor, so the task runs off the UI thread and
        // has no ordering against tasks from earlier calls.
        Executors.newSingleThreadExecutor().execute(new TaskRunnable(this, item, 23, false));
    }

    /**
     * Used by showItemView for every handled file type except the IPTC one.
     */
    public final void showMetadataView() {
        clearViews();
        // Builds a MelteFen metadata editor in place of whatever was shown; callback 2 is the MelteFen
        // variant, where the IPTC editor uses 1.
        MetadataSettingView v = new MetadataSettingView(
                activity,
                MetadataType.MELTEFEN,
                2,
                null,
                new ShowingViewCallback(this, 0),
                new ShowingViewCallback(this, 2),
                this.metadataInfo,
                false);
        metadataView = v;
        addView(v);
        // Content metadata and MelteFen data are read only after the editor is attached and stored
        // in metadataView.
        v.getCurrentContentMeta();
        IptcPresetStore.getInstance();
        v.getMelteFenData();
    }

    /**
     * Sets selection mode to selectionMode and starts it empty: clears the anchor (anchorId -1)
     * and the selected list, posts ImageActionTask code 0 to the UI thread of the manager's
     * activity, which must be non-null, and then relays the grid without a full update.
     */
    public final void resetSelection(boolean selectionMode) {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        manager.enabled = selectionMode;
        manager.hasAnchor = false;
        manager.anchorId = -1;
        ArrayList<ImageItem> selectedItems = manager.selectedList;
        selectedItems.clear();
        MIXLocalImageActivity target = manager.activity;
        selectedItems.size();
        target.runOnUiThread(new ImageActionTask(target, 0));
        updateViewState(false);
    }

    /**
     * Builds the paged strip for item and makes item current. A null item gets no scroll, so the
     * strip opens where RecyclerView places it by default.
     */
    private void setSingleView(ImageItem item) {
        clearViews();
        LocalImageManager manager = LocalImageManager.INSTANCE;
        manager.currentImage = item;

        ImageStripView stripView = new ImageStripView(MIXLocalImageShowingView.this.getContext(), null);
        stripView.setHasFixedSize(true);
        ViewConfiguration.get(MIXLocalImageShowingView.this.getContext()).getScaledPagingTouchSlop();
        // Orientation 0 is horizontal with no reversed layout, so pages run left to right.
        stripView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        stripView.setAdapter(adapter);
        // The adapter is also stored as itemListener, which scrollToCurrent uses to rebind every
        // page.
        stripView.itemListener = adapter;

        // Makes flings stop on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(stripView);
        float density = stripView.getResources().getDisplayMetrics().density;
        // Gap of 2 dp between pages; at density 3.0 this is (int) 6.0 = 6 px.
        int marginPx = (int) (2.0f * density);
        stripView.addItemDecoration(new SpacingDecoration(marginPx, 0));

        // With change animations off, changed pages redraw in place without the default
        // cross-fade.
        if (stripView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) stripView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        stripView.setSingleImageCallback(MIXLocalImageShowingView.this);
        stripView.setBackgroundResource(R.color.base_background_color_bg_50);
        // Loader task with code 22; clearViews drops it and runs it once when the strip is
        // cleared.
        stripView.imageLoader = new CallbackTask(22, MIXLocalImageShowingView.this);

        addView(stripView, new FrameLayout.LayoutParams(-1, -1));
        singleView = stripView;

        if (item != null) {
            List<ImageItem> displayList = manager.getGroupedImages();
            int index = displayList.indexOf(item);
            // An item missing from the grouped list (index -1) stays current but is not scrolled
            // to.
            if (index >= 0) {
                singleView.scrollToPosition(index);
                singleView.showPhoto(item);
            }
        }
        // currentImage still equals item here, so this blanks the detail fields and refreshes for
        // it.
        updateCurrentItem(manager.currentImage);
    }

    /**
     * Handles a grid tap. Items whose transfer is WAITING or RUNNING are ignored. The first tap
     * outside selection mode enters it and runs pendingAction. In selection mode, a tap sets a new
     * anchor when there is none or the last range has finished; any other tap returns without
     * toggling. The tapped item's selection is then flipped.
     */
    public final void onItemTapped(ImageItem item) {
        LocalImageManager manager = LocalImageManager.INSTANCE;

        TransferState state = LocalImageManager.resolveTransferState(item, true);
        int itemId = item.imageId;

        if (state != TransferState.WAITING && state != TransferState.RUNNING) {
            if (!manager.enabled) {
                resetSelection(true);
                pendingAction.run();
            } else if (!manager.hasAnchor || manager.pending) {
                manager.hasAnchor = true;
                manager.pending = false;
                manager.anchorId = itemId;
            } else {
                return;
            }

            setSelectItem(manager.indexOfImageId(itemId));
        }
    }

    /**
     * Flips the selection of every item from the anchor to the target, both ends included, walking
     * from the anchor toward the target; targetPos is looked up as an image id. Example: anchor at
     * index 2 and target at 5 flips 2, 3, 4, 5; anchor at 5 and target at 2 walks 5 down to 2.
     * Setting pending makes the next tap start a new anchor.
     */
    public void setSelectItemRange(int targetPos) {
        int start;
        int end;
        
        LocalImageManager manager = LocalImageManager.INSTANCE;
        manager.pending = true;
        
        start = manager.indexOfImageId(manager.anchorId);
        end = manager.indexOfImageId(targetPos);

        if (start <= end) {
            while (start <= end) {
                ImageItem item = manager.getImageAt(start);
                manager.updateSelection(item, !manager.selectedList.contains(item));
                if (multiView != null) {
                    multiView.scrollToMedia(item);
                }
                start++;
            }
            // The ascending walk refreshes once at the end; the descending walk below refreshes
            // after each item.
            metadataInfo.activity.postRefresh();
        } else {
            while (start >= end) {
                ImageItem item = manager.getImageAt(start);
                manager.updateSelection(item, !manager.selectedList.contains(item));
                if (multiView != null) {
                    multiView.scrollToMedia(item);
                }
                metadataInfo.activity.postRefresh();
                start--;
            }
        }
    }

    /**
     * Flips one item's selection and scrolls the grid to it; an index with no item does nothing.
     * When an item is found, multiView must be non-null.
     */
    private void setSelectItem(int index) {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        ImageItem item = manager.getImageAt(index);
        if (item != null) {
            manager.updateSelection(item, !manager.selectedList.contains(item));
            multiView.scrollToMedia(item);
        }
    }

    /**
     * Makes item current. It first removes focus from any EditText in the swipe callback's editor
     * so that input ends before the switch, then blanks every detail text view and asks the
     * activity to refresh; metadataInfo's activity must be a MIXLocalImageActivity.
     */
    public final void updateCurrentItem(ImageItem item) {
        View focused;
        if (swipeCallback != null) {
            LocalImageManager manager = LocalImageManager.INSTANCE;
            ImageItem current = manager.currentImage;
            focused = ((View) ((MetadataSettingView) swipeCallback)).findFocus();
            if (focused instanceof EditText) {
                focused.clearFocus();
            }
        }
        LocalImageManager manager = LocalImageManager.INSTANCE;
        manager.currentImage = item;
        MIXIptcDetailInfoView detailView = ((MIXLocalImageActivity) metadataInfo.activity).detailPanel.detailInfoView;
        if (!(detailView == null || detailView.detailTextViews == null)) {
            Iterator<TextView> items = detailView.detailTextViews.iterator();
            while (items.hasNext()) {
                items.next().setText("");
            }
        }
        metadataInfo.activity.postRefresh();
    }

    /**
     * An empty grouped list in single mode leaves that mode through removeCurrentItem. In grid
     * mode the grid is relaid, in full when updateAll is true. Other cases do nothing.
     */
    public final void updateViewState(boolean updateAll) {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        ViewMode mode = manager.viewMode;
        if (manager.getGroupedImages().size() == 0 && mode == ViewMode.VIEW_MODE_SINGLE) {
            removeCurrentItem();
        } else if (mode == ViewMode.VIEW_MODE_MULTI && multiView != null) {
            multiView.refreshLayout(updateAll);
        }
    }

    /**
     * Sends a changed item to the child that shows it: the editor when editors are in use,
     * otherwise the strip. When editors are in use but none exists, nothing is refreshed.
     */
    public final void notifyItemChanged(ImageItem item) {
        if (!this.useFallbackView && AppSettings.INSTANCE.isMetaEditDispEnabled()) {
            MetadataSettingView metadataSettingView = this.metadataView;
            if (metadataSettingView != null) {
                metadataSettingView.updateItem(item);
                return;
            }
        } else {
            if (this.singleView != null) {
                this.singleView.refreshPhoto(item);
            }
        }
    }

    /**
     * Ordinal 0 scrolls the grid to item; ordinal 1 refreshes item in the strip and reloads the
     * editor; other modes do nothing.
     */
    public final void updateItemView(ImageItem item) {
        ImageStripView imageStripView;
        int ordinal = viewMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return;
            }
            if (singleView != null) {
                imageStripView = singleView;
                imageStripView.refreshPhoto(item);
            }
            MetadataSettingView metadataSettingView = metadataView;
            if (metadataSettingView != null) {
                metadataSettingView.refresh();
                return;
            }
            return;
        }
        MediaGridView mediaGridView = multiView;
        if (mediaGridView != null) {
            mediaGridView.scrollToMedia(item);
        }
    }

    /**
     * In single mode with a strip, rebinds every page and then moves to the current image. It does
     * nothing when the grouped list is empty, in any other mode, or when the current image is not
     * in the list.
     */
    public final void scrollToCurrent() {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        if (manager.getGroupedImages().size() == 0) {
            return;
        }
        if (manager.viewMode == ViewMode.VIEW_MODE_SINGLE && this.singleView != null) {
            RecyclerView.Adapter adapterRefresher = singleView.itemListener;
            if (adapterRefresher != null) {
                adapterRefresher.notifyDataSetChanged();
            }
            ImageItem currentItem = manager.currentImage;
            if (currentItem != null) {
                ImageStripView stripView = this.singleView;
                List<ImageItem> displayList = manager.getGroupedImages();
                int index = displayList.indexOf(currentItem);
                if (index >= 0) {
                    stripView.scrollToPosition(index);
                    stripView.showPhoto(currentItem);
                }
            }
        }
    }

    public MetadataSettingView getMetadataSettingView() {
        return metadataView;
    }

    /**
     * Detaches callbacks so removed views no longer call back into this view. The grid is removed
     * from its parent; the strip's loader task is dropped and run once (it removes the strip); the
     * editor is closed (its close listener removes it).
     */
    public final void clearViews() {
        if (multiView != null) {
            multiView.setActionCallback(null);
            ViewGroup parent = (ViewGroup) multiView.getParent();
            if (parent != null) {
                parent.removeView(multiView);
            }
            // Only the grid reference is set to null here; singleView and metadataView keep their
            // references.
            multiView = null;
        }
        if (singleView != null) {
            singleView.setSingleImageCallback(null);
            CallbackTask runnable = singleView.imageLoader;
            if (runnable != null) {
                // The field is cleared before run, so a second clearViews does not run the same
                // task again.
                singleView.imageLoader = null;
                runnable.run();
            }
        }
        MetadataSettingView metadataSettingView = metadataView;
        if (metadataSettingView != null) {
            metadataSettingView.close(null);
        }
    }

    public void setSwipeImageCallback(SwipeImageCallback callback) {
        swipeCallback = callback;
    }

    /**
     * With editors enabled, item becomes current and its layout ordinal picks the editor: 1 builds
     * an IPTC editor, 0 and 2 to 4 build a MelteFen one, and any other value leaves the children
     * unchanged. A null item only clears currentImage. Otherwise the strip is built for item.
     */
    public final void showItemView(ImageItem item) {
        if (!useFallbackView && AppSettings.INSTANCE.isMetaEditDispEnabled()) {
            LocalImageManager manager = LocalImageManager.INSTANCE;
            manager.currentImage = item;
            if (item != null) {
                // 1: IPTC、それ以外: MelteFen
                int viewMode = LayoutModes.ordinalOf(item.fileType);
                if (viewMode != 0) {
                    if (viewMode != 1) {
                        if (viewMode == 2 || viewMode == 3 || viewMode == 4) {
                            showMetadataView();
                            return;
                        }
                        return;
                    }
                    clearViews();
                    MetadataSettingView v = new MetadataSettingView(
                            activity,
                            MetadataType.IPTC,
                            2,
                            null,
                            new ShowingViewCallback(this, 0),
                            new ShowingViewCallback(this, 1),
                            metadataInfo,
                            false);
                    metadataView = v;
                    addView(v);
                    MetadataSettingView webView = metadataView;

                    ImageItem currentItem = manager.currentImage;
                    if (currentItem != null) {
                        // IPTC data is read only when a current image exists, and the one loaded
                        // object is given as both the original and the editable data; on null the
                        // editor keeps its initial data.
                        IptcData iptcDataClone = IptcWriter.loadIptc(currentItem);
                        if (iptcDataClone != null) {
                            webView.setOriginalIptcData(iptcDataClone);
                            webView.setIptcData(iptcDataClone);
                        }
                    }
                    IptcData editableIptcData = this.metadataView.getIptcData();
                } else {
                    showMetadataView();
                }
            }
        }
        else {
            setSingleView(item);
        }
    }

    /**
     * Brings the children in line with the manager's mode: multi mode builds a grid and scrolls it
     * to itemToShow, and single mode goes through showItemView. Nothing is rebuilt when the mode
     * matches the one last applied, unless useFallbackView is set; other modes only update
     * viewMode.
     */
    public final void applyViewMode(final ImageItem itemToShow) {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        ViewMode newViewMode = manager.viewMode;
        if (newViewMode != viewMode || useFallbackView) {
            viewMode = newViewMode;
            if (newViewMode == ViewMode.VIEW_MODE_MULTI) {
                if (newViewMode == ViewMode.VIEW_MODE_MULTI) {
                    clearViews();
                    MediaGridView gridView = new MediaGridView(getContext(), newViewMode);
                    gridView.setBackgroundResource(R.color.base_background_color_bg_20);
                    addView(gridView, new FrameLayout.LayoutParams(-1, -1));
                    gridView.setActionCallback(this);
                    multiView = gridView;
                    if (itemToShow != null) {
                        int index = manager.findPosition(itemToShow);
                        if (index >= 0) {
                            // Posting delays the scroll until after the new grid has been laid
                            // out.
                            gridView.post(new ScrollToPositionTask(index, 3, gridView));
                        }
                    }
                }
            }
            else if (newViewMode == ViewMode.VIEW_MODE_SINGLE) {
                showItemView(itemToShow);
            }
        }
    }

    /** Leaving the shown image (setActive(false)) ends its metadata input. */
    public final void setActive(boolean active) {
        if (!active && this.metadataView != null) {
            this.metadataView.finishEditing();
        }
    }

    /** Shows item in the single view (the strip scrolls to it, the editor reloads it). */
    public final void setImage(ImageItem item) {
        LocalImageManager.INSTANCE.currentImage = item;
        scrollToCurrent();
        if (this.metadataView != null) {
            this.metadataView.refresh();
        }
    }
}
