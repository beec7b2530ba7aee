/*
 * Callbacks held by a CameraImportSettingView. onDismiss takes the metadata view out of the camera
 * setting layout. run installs a new CameraConnectionCallback on the owner, then ends in one of
 * three ways: a permission request, a camera permission prompt through the message bus, or
 * onMacQrRequested(true).
 */
package app.callback;

import android.widget.RelativeLayout;

import app.meltefen.mix.MessageBus;
import app.scene.AppLaunchHelper;
import jp.co.fenrovex.ic.ctp.R;

public final class ImportSettingCallbacks implements ImportSettingListener, Task
{
    public final CameraImportSettingView owner;

    public ImportSettingCallbacks(CameraImportSettingView view)
    {
        this.owner = view;
    }

    @Override
    public void onDismiss()
    {
        CameraImportSettingView view = this.owner;
        // The null check makes a second dismissal a no-op, since the field is cleared after the
        // view is removed.
        if(view.metadataRootView != null) {
            RelativeLayout settingLayout = view.findViewById(R.id.camera_import_setting_camera_setting_view);
            settingLayout.removeView(view.metadataRootView);
            view.metadataRootView = null;
        }
    }

    @Override
    public void run()
    {
        CameraImportSettingView view = this.owner;
        view.permissionCallback = new CameraConnectionCallback(view);

        AppLaunchHelper.getInstance().getClass();
        // State 1 leads to a request with code 1001 and ends the run; onMacQrRequested(true) is
        // reached only when this state is not 1 and hasPermissions(1) is true.
        if(AppLaunchHelper.checkPermissionState(1, view.activity) == 1) {
            AppLaunchHelper helper = AppLaunchHelper.getInstance();
            helper.getClass();
            AppLaunchHelper.requestPermissions(view.activity, 1, 1001);
            return;
        }

        AppLaunchHelper.getInstance().getClass();
        if(!AppLaunchHelper.hasPermissions(1)) {
            MessageBus.getDefaultInstance().requestCameraPermission(view.activity);
            view.permissionCallback.getClass();
            return;
        }

        view.permissionCallback.onMacQrRequested(true);
    }
}
