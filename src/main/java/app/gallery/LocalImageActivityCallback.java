/*
 * Links MIXLocalImageActivity to the import-setting and activity-provider callbacks. When the
 * metadata setting panel is dismissed, it restores USB and auto-suspend handling if no camera
 * session is open. If the panel is still attached, it removes it and refreshes the image list.
 */
package app.gallery;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import app.callback.ImportSettingListener;
import app.camera2.ConnectionManager;
import app.metadata.ActivityProvider;
import app.metadata.MetadataSettingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class LocalImageActivityCallback implements ImportSettingListener, ActivityProvider {
    public final MIXLocalImageActivity activity;

    public LocalImageActivityCallback(MIXLocalImageActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onDismiss() {
        MIXLocalImageActivity activity2 = activity;
        int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
        EOSCamera eOSCamera = EOSCore.sharedInstance.connectedCamera;
        // With no connected camera or a closed session, USB connection and auto-suspend are
        // resumed and enabled again in ConnectionManager.
        if (eOSCamera == null || !eOSCamera.sessionOpen) {
            ConnectionManager connectionManager = ConnectionManager.instance;
            connectionManager.resumeUsb();
            connectionManager.enableUsbConnection();
            connectionManager.resumeAutoSuspend();
            connectionManager.enableAutoSuspend();
        }
        MetadataSettingView metadataView = activity2.metadataSettingView;
        if (metadataView != null) {
            // The panel is removed from the container that matches its mode: local_image_base_view
            // for mode 4, local_image_meta_data_view for any other mode.
            if (metadataView.mode == 4) {
                ((FrameLayout) activity2.findViewById(R.id.local_image_base_view)).removeView(activity2.metadataSettingView);
            } else {
                ((FrameLayout) activity2.findViewById(R.id.local_image_meta_data_view)).removeView(activity2.metadataSettingView);
            }
            // Clearing the field makes a later dismiss skip this block.
            activity2.metadataSettingView = null;
            activity2.refreshImageList();
            activity2.postRefresh();
            ViewMode viewMode = LocalImageManager.INSTANCE.viewMode;
        }
    }

    /**
     * Returns the wrapped activity; the getClass() call throws NullPointerException if it is null.
     */
    @Override
    public Activity getActivity() {
        int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
        MIXLocalImageActivity activity2 = activity;
        activity2.getClass();
        return activity2;
    }
}
