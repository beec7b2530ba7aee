/*
 * Back-gesture callback that forwards to one of three screens, chosen by kind, by calling that
 * screen's own back handler. Equality by kind and target identity lets a newly built instance
 * match the one that was registered.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * OnBackInvokedCallback that the obfuscator merged from the screens' back callbacks: kind picks the
 * screen and target is it.
 * <ul>
 *   <li>2: MIXAppSettingActivity handles back like the back key (the page or overlay in front
 *   closes, on the top page the screen finishes)</li>
 *   <li>3: MIXTransferHistoryActivity handles back like the back key</li>
 *   <li>6: MIXLocalImageActivity handles back like the back key</li>
 * </ul>
 */
public final class ScreenBackInvokedCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public ScreenBackInvokedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Two callbacks of the same kind and screen are one: a screen unregisters its callback with a
     * new object made the same way as the one it registered.
     */
    @Override
    public final boolean equals(Object obj) {
        // The target is compared with ==, which matches the identityHashCode used in hashCode, so
        // equal callbacks always hash alike even if the screen overrides equals.
        return obj instanceof ScreenBackInvokedCallback && ((ScreenBackInvokedCallback) obj).kind == this.kind && ((ScreenBackInvokedCallback) obj).target == this.target;
    }

    @Override
    public final int hashCode() {
        // For kind 3 and a target whose identity hash is 100, the hash is 31 * 3 + 100 = 193. Int
        // overflow only wraps, which is harmless for a hash.
        return 31 * this.kind + System.identityHashCode(this.target);
    }

    @Override
    public final void onBackInvoked() {
        switch (this.kind) {
            case 2:
                ((jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity) this.target).handleBackPressed();
                return;
            case 3:
                ((jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity) this.target).handleBackPress();
                return;
            case 6:
                ((MIXLocalImageActivity) this.target).handleKeyBack();
                return;
            // Any other kind ignores the back event, and the screen receives no call.
            default:
                return;
        }
    }
}
