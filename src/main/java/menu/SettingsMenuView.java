/*
 * Frame layout for the settings menu that holds the close callback, the sync switch and the QR
 * callback that SettingsClickListener reads.
 */
package menu;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

import topui.SettingsCloseCallback;
import topui.TopViewCallback;

/**
 * The top screen's settings menu: the activity inflates its content into it and wires its
 * buttons. closeCallback closes it; the camera QR button runs qrListener.
 */
public final class SettingsMenuView extends FrameLayout {
    public SettingsCloseCallback closeCallback = null;
    public SwitchCompat autoSyncSwitch = null;
    public TopViewCallback qrListener = null;

    public SettingsMenuView(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier QR callback; passing null makes the QR button do nothing.
     */
    public final void setCameraQrButtonClickListener(TopViewCallback listener) {
        this.qrListener = listener;
    }
}
