/*
 * Click listener for the USB mode radios. Type 0 selects connectivity mode and any other type
 * selects performance mode; it sets the view's connectivityMode flag and redraws both radios with
 * updateRadios. The stored setting is not changed here.
 */
package app.callback;

import android.view.View;

public final class UsbModeClickListener implements View.OnClickListener {
    public final int actionType;
    public final UsbConnectionSettingView view;

    public UsbModeClickListener(UsbConnectionSettingView view, int type) {
        this.actionType = type;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                view.connectivityMode = true;
                view.updateRadios();
                break;
            default:
                view.connectivityMode = false;
                view.updateRadios();
                break;
        }
    }
}
