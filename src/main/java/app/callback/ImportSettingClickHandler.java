/*
 * For type 0, handles clicks on the camera and import tabs. For any other type, closes the help
 * dialog by removing it from the base layout and clearing the reference.
 */
package app.callback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.fenrovex.ic.ctp.R;

/**
 * Click handler of the camera import setting tabs and its help dialog
 */

public final class ImportSettingClickHandler implements View.OnClickListener {
    public final int type;
    public final CameraImportSettingView owner;

    public ImportSettingClickHandler(CameraImportSettingView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    public void onClick(View v) {
        switch (this.type) {
            case 0:
                // The view is cast to Button, so type 0 may only be attached to buttons.
                switch (((Button) v).getId()) {
                    //Press the camera tab button
                    case R.id.camera_import_setting_tab_camera_btn:
                        // Tab 2 is the camera tab and tab 1 the import tab. Pressing the active
                        // tab again does nothing, and only switching to the import tab also
                        // refreshes the connection state view.
                        if (this.owner.tabIndex != 2) {
                            this.owner.applyTab(2);
                        }
                        return;
                    //press the import tab button
                    case R.id.camera_import_setting_tab_import_btn:
                        if (this.owner.tabIndex != 1) {
                            this.owner.applyTab(1);
                            this.owner.connectStateView.scheduleRefresh();
                        }
                        return;
                    default:
                        return;
                }
            default:
                //Remove the help dialog view from the base layout
                CameraImportSettingView settingView = this.owner;
                ViewGroup rootView = (ViewGroup) settingView.findViewById(R.id.camera_import_setting_base);
                rootView.removeView(settingView.helpDialogView);
                // Nulling the field records that no help dialog is shown.
                settingView.helpDialogView = null;
        }
    }
}
