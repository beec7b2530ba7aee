/*
 * Runs one queued job chosen by kind against target. Only kind 10 does anything: it treats target
 * as the top screen and clears its auto-connect suspension, and every other kind returns at once
 * without touching target.
 */
package androidx.lifecycle;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * Runnable of the app's screens that the obfuscator merged into one class: kind picks the job and
 * target is the screen it works on.
 * <ul>
 *   <li>10: the top screen's reconnect timer ends: auto-connect is resumed after a disconnect</li>
 * </ul>
 */
public final class AutoConnectResumer implements Runnable {
    public final int kind;
    public final Object target;

    public AutoConnectResumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                // The cast throws ClassCastException when a kind-10 instance was built with a
                // target of any other type, so the two constructor arguments must be paired.
                MIXTopActivity activity = (MIXTopActivity) this.target;
                activity.setAutoConnectSuspended(false);
                return;
            }
            default:
                return;
        }
    }
}
