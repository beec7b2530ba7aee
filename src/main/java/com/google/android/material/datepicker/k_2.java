/*
 * Handles view clicks for one of two screens, chosen by kind. For kind 1 the clicked view's id
 * picks the action on the QR screen, with portrait and landscape ids treated alike; for kind 6 the
 * state view's callback gets onDone while Wi-Fi is connected, else onResult with whether
 * WifiConnector has no target address. Any other kind ignores the click.
 */
package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.macaddr.MacAddrItem;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Click listener of the app's screens that the obfuscator merged into one class: kind picks the
 * screen and target is that screen.
 * <ul>
 *   <li>1: the buttons of the QR code screen: back (steps back like the back key), help (shows
 *   what the screen is for), finish (shows the cameras read), share (sends the list of cameras
 *   read as text, one camera a line)</li>
 *   <li>6: the button of the top screen's connection state view: disconnects a Wi-Fi camera, or
 *   starts or stops the tethering connection (the view's TopCallback onDone, onResult(true),
 *   onResult(false))</li>
 * </ul>
 */
public final class k_2 implements View.OnClickListener {
    /**
     * Fixed at construction; it picks the branch in onClick and the type that target is cast to.
     */
    public final int kind;
    /**
     * Must be a MIXCameraMacAddrQRActivity for kind 1 and a MIXTopConnectStateView for kind 6, or
     * the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public k_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                MIXCameraMacAddrQRActivity activity = (MIXCameraMacAddrQRActivity) target;
                int id = view.getId();
                // Back has only one id; the other buttons exist as separate portrait and landscape
                // views, so both ids are checked.
                if (id == R.id.camera_mac_addr_qr_back_image_btn) {
                    MIXCameraMacAddrQRActivity.closeScreen(activity);
                } else if (id == R.id.camera_mac_addr_qr_help_image_btn || id == R.id.camera_mac_addr_qr_help_image_btn_land) {
                    // The dialog has only an OK button with no listener, which simply closes it.
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.str_camera_setting_camera_mac_addr_qr_explanation)
                            .setPositiveButton(R.string.str_common_ok, null)
                            .show();
                } else if (id == R.id.camera_mac_addr_qr_finish_btn || id == R.id.camera_mac_addr_qr_finish_btn_land) {
                    activity.setState(2);
                } else if (id == R.id.camera_mac_addr_qr_share_btn || id == R.id.camera_mac_addr_qr_share_btn_land) {
                    StringBuilder text = new StringBuilder();
                    // Items are read from the result adapter in its list order.
                    ArrayList items = activity.resultAdapter.items;
                    for (Object item : items) {
                        String[] values = ((MacAddrItem) item).values;
                        // Values are joined with commas and a null value becomes an empty field
                        // that keeps its place; e.g. values A, null, C give the line A,,C.
                        for (int i = 0; i < values.length; i++) {
                            if (i > 0) {
                                text.append(',');
                            }
                            text.append(values[i] != null ? values[i] : "");
                        }
                        // Every camera line ends with a newline, the last one too; with no items
                        // the text shared is empty.
                        text.append('\n');
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    // A chooser lets the user pick the target app each time, and it opens even
                    // when the text is empty.
                    activity.startActivity(Intent.createChooser(intent, null));
                }
                return;
            }
            case 6: {
                jp.co.fenrovex.ic.cameraconnect.top.MIXTopConnectStateView stateView =
                        (jp.co.fenrovex.ic.cameraconnect.top.MIXTopConnectStateView) target;
                app.top.listener.TopCallback callback = stateView.connectStateCallback;
                // With no callback set, the click does nothing.
                if (callback == null) {
                    return;
                }
                if (stateView.wifiConnected) {
                    callback.onDone();
                } else {
                    // true is passed only when WifiConnector has no target address set.
                    callback.onResult(app.camera2.WifiConnector.getInstance().targetAddress == null);
                }
                return;
            }
            default:
                return;
        }
    }
}
