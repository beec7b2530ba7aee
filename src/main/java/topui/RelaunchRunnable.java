/*
 * Runnable that starts the activity with the stored intent when run. The activity, the intent and
 * the kind are fixed at construction.
 */
package topui;

import android.content.Intent;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * Starts the top screen again with the given intent after an NFC launch: kind 0 from a second
 * instance while the app was in the background, kind 1 from the first instance.
 */
public final class RelaunchRunnable implements Runnable {
    public final MIXTopActivity activity;
    public final Intent intent;
    public final int kind;

    public RelaunchRunnable(MIXTopActivity activity, Intent intent, int kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Calls startActivity on the held activity instance, so that instance must still be able
        // to start activities when this runs.
        this.activity.startActivity(this.intent);
    }
}
