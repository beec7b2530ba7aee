/*
 * Runnable that removes one overlay view from the local image screen's container and drops the
 * activity's reference to it. Every branch first checks the core's connected camera: if none is
 * connected or its session is closed, it resumes and re-enables USB connection and auto-suspend on
 * the shared ConnectionManager. Then the chosen view is detached from the layout, its activity
 * field is cleared, and the branch refreshes whatever that overlay covered. The task holds no
 * state of its own beyond the three final fields set at construction.
 */
package app.gallery;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.camera2.ConnectionManager;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;
import app.transfer.WeakListenerRef;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * Closes one overlay on the local image screen. Type 0 is the overlay view, 1 the panel (the
 * transfer settings), 2 the detail view (the camera browser), any other value the transfer select
 * view.
 */
public final class ActivityCleanupTask implements Runnable {
    /**
     * Selects the branch in run; 0, 1 and 2 are matched exactly, and any other value, including
     * negatives, takes the default branch.
     */
    public final int type;
    public final MIXLocalImageActivity activity;
    /**
     * Container passed to removeView in every branch.
     */
    public final FrameLayout layout;

    public ActivityCleanupTask(MIXLocalImageActivity mIXLocalImageActivity, FrameLayout frameLayout, int i) {
        this.type = i;
        this.activity = mIXLocalImageActivity;
        this.layout = frameLayout;
    }

    @Override
    public final void run() {
        int i = this.type;
        MIXLocalImageActivity mIXLocalImageActivity = this.activity;
        ViewGroup viewGroup = this.layout;
        switch (i) {
            case 0:
                int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                EOSCamera eOSCamera = EOSCore.sharedInstance.connectedCamera;
                // USB and auto-suspend are restored only when no camera session is open; with a
                // live session they are left as they are.
                if (eOSCamera == null || !eOSCamera.sessionOpen) {
                    ConnectionManager connectionManager = ConnectionManager.instance;
                    connectionManager.resumeUsb();
                    connectionManager.enableUsbConnection();
                    connectionManager.resumeAutoSuspend();
                    connectionManager.enableAutoSuspend();
                }
                // Detach before nulling the field, since the field is the only handle the task has
                // to the view.
                viewGroup.removeView(mIXLocalImageActivity.overlayView);
                mIXLocalImageActivity.overlayView = null;
                mIXLocalImageActivity.postRefresh();
                // After the overlay closes, the menu is updated and, when a multi view exists, its
                // span count is recalculated before a second refresh.
                mIXLocalImageActivity.updateMenu(true);
                MediaGridView mediaGridView = mIXLocalImageActivity.showingView.multiView;
                if (mediaGridView != null) {
                    mediaGridView.updateSpanCount(true);
                }
                mIXLocalImageActivity.postRefresh();
                ViewMode viewMode = LocalImageManager.INSTANCE.viewMode;
                return;
            case 1:
                int[] iArr2 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                EOSCamera eOSCamera2 = EOSCore.sharedInstance.connectedCamera;
                if (eOSCamera2 == null || !eOSCamera2.sessionOpen) {
                    ConnectionManager connectionManager2 = ConnectionManager.instance;
                    connectionManager2.resumeUsb();
                    connectionManager2.enableUsbConnection();
                    connectionManager2.resumeAutoSuspend();
                    connectionManager2.enableAutoSuspend();
                }
                mIXLocalImageActivity.postRefresh();
                // Multi-mode visibility is switched off before the settings view is detached and
                // forgotten.
                mIXLocalImageActivity.applyMultiModeVisibility(false);
                viewGroup.removeView(mIXLocalImageActivity.transferSettingView);
                mIXLocalImageActivity.transferSettingView = null;
                ViewMode viewMode2 = LocalImageManager.INSTANCE.viewMode;
                return;
            case 2:
                int[] iArr3 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                EOSCamera eOSCamera3 = EOSCore.sharedInstance.connectedCamera;
                if (eOSCamera3 == null || !eOSCamera3.sessionOpen) {
                    ConnectionManager connectionManager3 = ConnectionManager.instance;
                    connectionManager3.resumeUsb();
                    connectionManager3.enableUsbConnection();
                    connectionManager3.resumeAutoSuspend();
                    connectionManager3.enableAutoSuspend();
                }
                viewGroup.removeView(mIXLocalImageActivity.browseCameraView);
                // release goes through the same field after removeView and before it is nulled, so
                // browseCameraView must be non-null when this branch runs.
                mIXLocalImageActivity.browseCameraView.release();
                mIXLocalImageActivity.browseCameraView = null;
                MediaGridView mediaGridView2 = mIXLocalImageActivity.showingView.multiView;
                if (mediaGridView2 != null) {
                    mediaGridView2.updateSpanCount(true);
                }
                mIXLocalImageActivity.postRefresh();
                ViewMode viewMode3 = LocalImageManager.INSTANCE.viewMode;
                return;
            default:
                int[] iArr4 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                EOSCamera eOSCamera4 = EOSCore.sharedInstance.connectedCamera;
                if (eOSCamera4 == null || !eOSCamera4.sessionOpen) {
                    ConnectionManager connectionManager4 = ConnectionManager.instance;
                    connectionManager4.resumeUsb();
                    connectionManager4.enableUsbConnection();
                    connectionManager4.resumeAutoSuspend();
                    connectionManager4.enableAutoSuspend();
                }
                viewGroup.removeView(mIXLocalImageActivity.transferSelectStateView);
                TransferSelectStateView transferSelectStateView = mIXLocalImageActivity.transferSelectStateView;
                // Unregistering passes a fresh WeakListenerRef, so removal from observers only
                // succeeds if WeakListenerRef equality matches the stored entry by its wrapped
                // view. The field is cleared only inside this check.
                if (transferSelectStateView != null) {
                    TransferQueue transferQueue = TransferQueue.INSTANCE;
                    transferQueue.observers.remove(new WeakListenerRef(transferSelectStateView));
                    mIXLocalImageActivity.transferSelectStateView = null;
                }
                ViewMode viewMode4 = LocalImageManager.INSTANCE.viewMode;
                return;
        }
    }
}
