/*
 * Sends the settings menu's back, sync-row and QR clicks to state held on SettingsMenuView.
 */
package menu;

import android.view.View;

/**
 * Click listener of the settings menu's own buttons: kind picks the button.
 * <ul>
 *   <li>0: back: the menu is closed</li>
 *   <li>1: the date and time sync row: flips its switch</li>
 *   <li>2: the camera QR button</li>
 * </ul>
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsMenuView view;
    public final int kind;

    public SettingsClickListener(SettingsMenuView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View clicked) {
        SettingsMenuView view = this.view;
        switch (this.kind) {
            case 0:
                // Each branch checks its target for null, so a click before wiring does nothing.
                if (view.closeCallback != null) {
                    view.closeCallback.invoke();
                }
                return;
            case 1:
                if (view.autoSyncSwitch != null) {
                    // Flips the switch from its current state, so tapping the row acts like
                    // tapping the switch; setChecked also runs the switch's own change listener
                    // when the state changes.
                    view.autoSyncSwitch.setChecked(!view.autoSyncSwitch.isChecked());
                }
                return;
            // Any kind other than 0 or 1 runs the QR callback.
            default:
                if (view.qrListener != null) {
                    view.qrListener.invoke();
                }
                return;
        }
    }
}
