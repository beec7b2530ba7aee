/*
 * Back-press handler whose kind selects the screen step to run on target. It starts enabled, so it
 * takes back presses as soon as it is added to a dispatcher.
 */
package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;

/**
 * Back-button handler of the app's screens that the obfuscator merged into one class: kind picks
 * the screen and target is that screen.
 * <ul>
 *   <li>1: the QR code screen steps back (results to capture, capture closes the screen)</li>
 *   <li>3: the IPTC preset list closes</li>
 * </ul>
 */
public final class ScreenBackPressedCallback extends OnBackPressedCallback {
    public final Object target;
    public final int kind;

    public ScreenBackPressedCallback(Object target, int kind) {
        super(true);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 1:
                MIXCameraMacAddrQRActivity.closeScreen((MIXCameraMacAddrQRActivity) target);
                return;
            case 3:
                ((Activity) target).finish();
                return;
            // Other kinds still consume the press, since the callback stays enabled, so nothing
            // happens on back.
            default:
                return;
        }
    }
}
