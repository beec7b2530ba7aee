/*
 * Routes clicks on the settings screen: action 0 closes the activity only from the top settings
 * scene, and any other action hides the license view.
 */
package app.callback;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;

public final class ActivityClickListener implements View.OnClickListener {

    public final int action;

    public final MIXAppSettingActivity activity;

    public ActivityClickListener(MIXAppSettingActivity a, int flag) {
        this.action = flag;
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:

                MIXAppSettingView ui = this.activity.settingView;
                SettingsPage settingSceneId = ui.getCurrentScene();

                // A null scene, or any scene other than TOP, leaves the activity running and the
                // click has no effect.
                if (settingSceneId != null && settingSceneId.equals(SettingsPage.TOP)) {
                    this.activity.finish();
                }

                break;

            default:
                this.activity.licenseView.setVisibility(View.GONE);

                break;

        }
    }
}
