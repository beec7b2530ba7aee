/*
 * Posts the top Wi-Fi pairing message when a camera-list item is selected, with its buttons
 * enabled or disabled by the selected position, and dismisses that message on cancel. Each
 * instance carries a kind, but onSelect and onCancel act the same for every kind. Seven shared
 * instances, kinds zero to six, are built once in the static initializer. createLine is a
 * standalone helper that returns a one-segment Path.
 */
package app.analytics;

import android.graphics.Path;





import app.camera2.CameraListListener;
import app.message.MessageArgs;
import app.message.MessageId;
import app.meltefen.mix.MessageBus;

/**
 * Multi-purpose implementation of several small interfaces; the behaviour is selected by
 * {@link #kind}.
 */
public final class SettingsHelper implements CameraListListener {

    public final int kind;
    public static SettingsHelper defaultInstance;
    public static SettingsHelper secondaryInstance;
    public static final SettingsHelper KIND_ZERO;
    public static final SettingsHelper KIND_ONE;
    public static final SettingsHelper KIND_TWO;
    public static final SettingsHelper KIND_THREE;
    public static final SettingsHelper KIND_FOUR;
    public static final SettingsHelper KIND_FIVE;
    public static final SettingsHelper KIND_SIX;
    /**
     * Returns a new Path holding one straight segment from (startX, startY) to (endX, endY); for
     * example, createLine(0, 0, 10, 5) moves to the origin, then draws a line to (10, 5).
     */
    public static Path createLine(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

        public SettingsHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSelect(int selectedPosition){
                switch (this.kind) {
                    case 7: {
                        boolean enabled;
                        // Position 2 disables both buttons; any other position, including a
                        // negative one, enables them.
                        if (selectedPosition == 2) {
                            enabled = false;
                        } else {
                            enabled = true;
                        }
                        MessageArgs message = new MessageArgs(MessageId.MSG_ID_TOP_WIFI_PAIRING);
                        // The same flag goes to both buttons, so they are always enabled or
                        // disabled together.
                        message.setButtonsEnabled(enabled, enabled);
                        MessageBus.getDefaultInstance().postMessage(message, false);
                        return;
                    }
                    default: {
                        boolean enabled;
                        if (selectedPosition == 2) {
                            enabled = false;
                        } else {
                            enabled = true;
                        }
                        MessageArgs message = new MessageArgs(MessageId.MSG_ID_TOP_WIFI_PAIRING);
                        message.setButtonsEnabled(enabled, enabled);
                        MessageBus.getDefaultInstance().postMessage(message, false);
                        return;
                    }
                }
            }

    @Override
    public void onCancel(){
                switch (this.kind) {
                    case 7: {
                        // Dismisses the message by the same id that onSelect posts.
                        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_WIFI_PAIRING);
                        return;
                    }
                    default: {
                        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_WIFI_PAIRING);
                        return;
                    }
                }
            }

    static {
        // Built once when the class loads, so these shared instances exist before any caller reads
        // them.
        KIND_ZERO = new SettingsHelper(0);
        KIND_ONE = new SettingsHelper(1);
        KIND_TWO = new SettingsHelper(2);
        KIND_THREE = new SettingsHelper(3);
        KIND_FOUR = new SettingsHelper(4);
        KIND_FIVE = new SettingsHelper(5);
        KIND_SIX = new SettingsHelper(6);
    }
}
