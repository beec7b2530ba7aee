/*
 * Runs a select-all toggle off the UI thread, then refreshes the screen that started it. With
 * taskType 0 it works on section cameraIndex in ImageBrowser: it adds every unselected item, or,
 * if none was added, it deselects the whole section. Any other taskType passes local group
 * cameraIndex to MIXLocalImageActivity.toggleSelectAll. doInBackground sets done only when the
 * toggle ran, and onPostExecute reads done to decide whether to refresh the lists.
 */
package app.gallery;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.task.AsyncTaskBase;
import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class ImageLoadTask extends AsyncTaskBase {
    /**
     * Set before execution; it must point to a BrowseCameraView for taskType 0 and to a
     * MIXLocalImageActivity otherwise, or the cast in onPostExecute throws ClassCastException.
     */
    public WeakReference<?> activityRef;
    /**
     * Section index for taskType 0 and local group index otherwise; set before execution.
     */
    public int cameraIndex;
    public boolean done;
    public final int taskType;

    public ImageLoadTask(int i10) {
        this.taskType = i10;
    }

    @Override
    public final Object doInBackground(Object obj) {
        switch (taskType) {
            case 0:
                ImageBrowser imageBrowser = ImageBrowser.INSTANCE;
                List<EosItem> groupItems = imageBrowser.getSectionItems(cameraIndex);
                EOSCamera eOSCamera = EOSCore.sharedInstance.connectedCamera;
                // A missing section, no connected camera or a closed session skips the toggle and
                // leaves done false.
                if (groupItems != null && eOSCamera != null && eOSCamera.sessionOpen) {
                    int i10 = 0;
                    synchronized (imageBrowser.selectedItems) {
                        // The snapshot holds the selection as it was before this pass. Example:
                        // for a section of 3 with 1 selected, 2 are added and i10 becomes 1; on a
                        // second run nothing is added and all 3 are deselected.
                        HashSet hashSet = new HashSet(imageBrowser.selectedItems);
                        Iterator it = groupItems.iterator();
                        while (it.hasNext()) {
                            EosItem eosItem = (EosItem) it.next();
                            // i10 is set only when add reports the item as new, and the selection
                            // view rebuilds its layout after each such add.
                            if (!hashSet.contains(eosItem) && imageBrowser.selectedItems.add(eosItem)) {
                                BrowseCameraView browseCameraView = imageBrowser.selectionView;
                                if (browseCameraView != null) {
                                    imageBrowser.selectedItems.size();
                                    browseCameraView.rebuildLayout();
                                }
                                i10 = 1;
                            }
                        }
                    }
                    // Nothing new was added, so the whole group was already selected: unselect it.
                    if (i10 == 0) {
                        Iterator it2 = groupItems.iterator();
                        while (it2.hasNext()) {
                            ImageBrowser.INSTANCE.deselect((EosItem) it2.next());
                        }
                    }
                    this.done = true;
                }
                return null;
            default:
                // A null group skips the toggle and leaves done false.
                List<EosItem> group = LocalImageManager.INSTANCE.getGroup(this.cameraIndex);
                if (group != null) {
                    MIXLocalImageActivity.toggleSelectAll(group);
                    this.done = true;
                }
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.taskType) {
            case 0:
                BrowseCameraView browseCameraView = (BrowseCameraView) this.activityRef.get();
                if (browseCameraView != null) {
                    // pendingLoad is cleared and the progress view updated whether or not the
                    // toggle ran; the refresh and hiding the mask need done.
                    browseCameraView.pendingLoad = false;
                    if (this.done) {
                        browseCameraView.refreshAllViews();
                        browseCameraView.setMaskVisible(false);
                    }
                    browseCameraView.updateProgressView(true);
                    return;
                }
                return;
            default:
                MIXLocalImageActivity mIXLocalImageActivity = (MIXLocalImageActivity) this.activityRef.get();
                if (mIXLocalImageActivity != null) {
                    if (this.done) {
                        int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                        mIXLocalImageActivity.refreshImageList();
                        mIXLocalImageActivity.updateSelectionViews(false);
                    }
                    int[] iArr2 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                    mIXLocalImageActivity.refreshOnUiThread();
                    return;
                }
                return;
        }
    }
}
