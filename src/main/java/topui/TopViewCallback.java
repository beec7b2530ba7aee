/*
 * Serves the views laid over the top screen through three listener interfaces at once, with the
 * kind fixed at construction. onDismiss and onEvent both go to invoke, which acts on the kind:
 * kind 0 asks for a permission, kind 1 closes the camera menu and kind 3 removes the metadata
 * view. getActivity hands out the activity whatever the kind is. Kinds 2, 4, 5 and any others do
 * nothing in invoke.
 */
package topui;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.callback.ImportSettingListener;
import app.camera.ActionEvent;
import app.metadata.ActivityProvider;
import app.metadata.MetadataExchangeListener;
import app.scene.AppLaunchHelper;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Callback of the views that the top screen lays over itself: kind picks what it does.
 * <ul>
 *   <li>0: the settings menu's camera QR button: asks for the camera permission (request 1001),
 *   whose grant opens the MAC-address QR screen</li>
 *   <li>1: the camera menu is closed</li>
 *   <li>3: the metadata editor is closed and removed</li>
 *   <li>4: gives the metadata editor its activity</li>
 *   <li>5: the camera's IPTC data was read into the metadata editor</li>
 * </ul>
 */
public final class TopViewCallback implements ImportSettingListener, ActivityProvider, MetadataExchangeListener {
    public final MIXTopActivity activity;
    public final int kind;

    public TopViewCallback(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void invoke() {
        MIXTopActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The permission callback is stored before the request is made, so the permission
                // result finds it already set.
                activity.permissionCallback = new TopActionCallback(activity, 3);
                AppLaunchHelper.requestPermissions(activity, 1, 1001);
                return;
            case 1:
                activity.hideCameraMenu();
                return;
            case 3:
                // The null check makes a second close do nothing. Clearing the field after
                // removing the view marks the editor as gone for later checks.
                if (activity.metadataView != null) {
                    ((RelativeLayout) activity.findViewById(R.id.cc_top_layout)).removeView(activity.metadataView);
                    activity.metadataView = null;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDismiss() {
        invoke();
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final void onEvent(ActionEvent event) {
        invoke();
    }
}
