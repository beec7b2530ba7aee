/*
 * Removes the activity's settings menu view from the given root layout and clears the field. Then
 * ConnectionManager clears its state and resumes USB.
 */
package topui;

import android.widget.RelativeLayout;

import app.camera2.ConnectionManager;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * Closes the settings menu: it leaves the root view and auto-connect is resumed, as the back key
 * does.
 */
public final class SettingsCloseCallback {
    public final MIXTopActivity activity;
    public final RelativeLayout rootView;

    public SettingsCloseCallback(MIXTopActivity activity, RelativeLayout rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public final void invoke() {
        MIXTopActivity activity = this.activity;
        // A second call finds the field null and skips the removal, but the connection steps below
        // run every time.
        if (activity.settingsMenuView != null) {
            this.rootView.removeView(activity.settingsMenuView);
            activity.settingsMenuView = null;
        }
        ConnectionManager.instance.clearState();
        ConnectionManager.instance.resumeUsb();
    }
}
