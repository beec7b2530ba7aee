/*
 * Carries out one small UI follow-up per instance, with kind picking the branch and target
 * supplying the object that branch casts and acts on. The branches refresh a camera list, move
 * focus across IP address parts, select an FTP overwrite option, scroll a resize list to its end,
 * start a gallery reload thread, request the next thumbnail, and redraw image and section-header
 * views. Kinds 3 and 14 do no work themselves. Each posts a new kind 2 or kind 13 instance whose
 * target is the posting instance, so those two kinds reach their view through target.target.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrovex.eos.EosItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

import app.camera.ImageItem;
import app.camera2.CameraListView;
import app.camera2.CommandHandler;
import app.camera2.IpAddressInputView;
import app.ftp.FtpSettingView;
import app.ftp.OverwriteOption;
import app.gallery.ImageGridView;
import browser.ImageBrowser;
import app.gallery.ResizeSizeView;
import app.gallery.ViewUpdateTask;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import app.database.LogFileWriter;
import progress.ProgressTask;
import app.task.TaskRunnable;


// Runnable that performs one of several deferred actions, selected by kind.
public final class DeferredSectionUpdate implements Runnable {
    /**
     * Fixed at construction, so a posted instance always runs the same branch.
     */
    public final int kind;
    /**
     * Usually the view or task that the branch acts on. For kinds 2 and 13 it is another
     * DeferredSectionUpdate, and that instance's own target holds the view.
     */
    public final Object target;

    /**
     * kind chooses the branch in run(), and target has to be the type that branch casts to. Kinds
     * with no branch of their own do nothing (the library kinds are in DeferredSectionUpdateLibraryRoles).
     */
    public DeferredSectionUpdate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1 -> {
                CameraListView cameraListView = (CameraListView) target;
                cameraListView.adapter.notifyDataSetChanged();
            }
            case 2 -> {
                // Once three digits are entered, move focus to the next empty address part.
                DeferredSectionUpdate deferredSectionUpdate = (DeferredSectionUpdate) target;
                // target.target is the IpAddressInputView that the kind 3 instance carried as its
                // target.
                String trim = ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getText().toString();
                // Only a full three-digit value of at most 255 advances focus, so "300" or "25"
                // leave focus where it is.
                if (trim.length() == 3 && Integer.parseInt(trim) <= 255) {
                    // The focused part's tag is its position, 1 to 4. Focus moves into the next
                    // part only while that part is still empty, so a part that already has text is
                    // not jumped into.
                    if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 1 && ((IpAddressInputView) deferredSectionUpdate.target).octet2.length() == 0) {
                        ((IpAddressInputView) deferredSectionUpdate.target).octet2.requestFocus();
                    } else if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 2 && ((IpAddressInputView) deferredSectionUpdate.target).octet3.length() == 0) {
                        ((IpAddressInputView) deferredSectionUpdate.target).octet3.requestFocus();
                    } else if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 3 && ((IpAddressInputView) deferredSectionUpdate.target).octet4.length() == 0) {
                        ((IpAddressInputView) deferredSectionUpdate.target).octet4.requestFocus();
                    } else if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 4) {
                    }
                }
            }
            case 3 -> {
                Handler handler = new Handler(Looper.getMainLooper());
                // Passes this rather than target, so the posted kind 2 finds the view as this
                // instance's target. The post runs it later on the main thread, after the work
                // already queued there.
                DeferredSectionUpdate deferredSectionUpdate2 = new DeferredSectionUpdate(2, this);
                handler.post(deferredSectionUpdate2);
            }
            case 8 -> {
                LogFileWriter logFileWriter = (LogFileWriter) target;
                // For this branch, the writer's secondary field holds the FTP settings view.
                FtpSettingView ftpSettingView = (FtpSettingView) logFileWriter.secondary;
                ftpSettingView.updateOverwriteSelection(OverwriteOption.OVERWRITE);
            }
            case 9 -> {
                ResizeSizeView resizeSizeView = (ResizeSizeView) target;
                ViewGroup scrollView = resizeSizeView.scrollView;
                // Example: a last child with bottom 1200 plus bottom padding 20 gives 1220. With
                // scrollY 300 and height 600 the visible part ends at 900, so the view scrolls by
                // 320 to bring the end of the content into view. If the end is already visible,
                // the delta is 0.
                int height = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + resizeSizeView.scrollView.getPaddingBottom();
                int scrollY = resizeSizeView.scrollView.getScrollY();
                int height2 = resizeSizeView.scrollView.getHeight();
                resizeSizeView.scrollView.smoothScrollBy(0, height - (scrollY + height2));
            }
            case 10 -> {
                CommandHandler commandHandler2 = (CommandHandler) target;
                ImageBrowser importManager = (ImageBrowser) commandHandler2.target;
                // Both flags are set before the thread starts, so the ViewUpdateTask sees the
                // pending reload from its first step.
                importManager.itemsChanged = false;
                importManager.reloadPending = true;
                new Thread(new ViewUpdateTask(importManager, 5)).start();
            }
            case 11 -> {
                ProgressTask progressTask = (ProgressTask) target;
                ImageBrowser importManager2 = (ImageBrowser) progressTask.target;
                EosItem eosItem = (EosItem) progressTask.payload;
                // Moves on to the following index with the same item, e.g. index 4 requests
                // thumbnail 5.
                int nextIndex = progressTask.index + 1;
                ImageBrowser importManager3 = ImageBrowser.INSTANCE;
                importManager2.requestThumbnail(nextIndex, eosItem);
            }
            case 12 -> {
                TaskRunnable taskRunnable = (TaskRunnable) target;
                MIXImageShowingView mIXImageShowingView = (MIXImageShowingView) taskRunnable.target;
                EosItem eosItem2 = (EosItem) taskRunnable.payload;
                mIXImageShowingView.showViewForItem(eosItem2);
                // After the view has switched to the item, the controller redraws all the views it
                // manages.
                mIXImageShowingView.controller.refreshAllViews();
            }
            case 13 -> {
                DeferredSectionUpdate deferredSectionUpdate3 = (DeferredSectionUpdate) target;
                MIXLocalImageShowingView mIXLocalImageShowingView = (MIXLocalImageShowingView) deferredSectionUpdate3.target;
                // The view mode is applied before the metadata is refreshed, here with the current
                // image and in kind 15 with the task's item; the single view's components follow.
                mIXLocalImageShowingView.applyViewMode(app.gallery.LocalImageManager.INSTANCE.currentImage);
                ((MIXLocalImageShowingView) deferredSectionUpdate3.target).metadataInfo.setupMetadataView();
                mIXLocalImageShowingView.metadataInfo.activity.updateSelectionUi();
            }
            case 14 -> {
                MIXLocalImageShowingView mIXLocalImageShowingView2 = (MIXLocalImageShowingView) target;
                DeferredSectionUpdate deferredSectionUpdate4 = new DeferredSectionUpdate(13, this);
                // Hands off to kind 13 on the view's own handler, with this instance as the
                // target.
                mIXLocalImageShowingView2.getHandler().post(deferredSectionUpdate4);
            }
            case 15 -> {
                TaskRunnable taskRunnable2 = (TaskRunnable) target;
                MIXLocalImageShowingView mIXLocalImageShowingView3 = (MIXLocalImageShowingView) taskRunnable2.target;
                ImageItem imageItem2 = (ImageItem) taskRunnable2.payload;
                // Same steps as kind 13, but with the task's payload item instead of the manager's
                // current image.
                mIXLocalImageShowingView3.applyViewMode(imageItem2);
                ((MIXLocalImageShowingView) taskRunnable2.target).metadataInfo.setupMetadataView();
                mIXLocalImageShowingView3.metadataInfo.activity.updateSelectionUi();
            }
            case 16 -> {
                ImageGridView imageGridView = (ImageGridView) target;
                // The header is made visible only while the grid is attached and the browser holds
                // items. Otherwise its visibility is left as it is, but the header is still
                // updated and refreshed below.
                if (imageGridView.isAttachedToWindow() && ImageBrowser.INSTANCE.itemCount > 0) {
                    imageGridView.sectionHeader.setVisibility(View.VISIBLE);
                }
                imageGridView.updateSectionHeader();
                imageGridView.sectionHeader.refresh();
            }
        }
    }
}
