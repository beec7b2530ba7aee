package androidx.activity;

import android.window.OnBackInvokedCallback;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * OnBackInvokedCallback that the obfuscator merged from the screens' back callbacks: kind picks the
 * screen and target is it.
 * <ul>
 *   <li>6: MIXLocalImageActivity handles back like the back key</li>
 * </ul>
 */
public final class w_2 implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public w_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (this.kind) {
            case 6:
                ((MIXLocalImageActivity) this.target).handleKeyBack();
                return;
            default:
                return;
        }
    }
}
