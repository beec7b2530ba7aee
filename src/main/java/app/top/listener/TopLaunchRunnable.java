/*
 * Starts the given Intent from the activity, adding FLAG_ACTIVITY_CLEAR_TOP first in mode 0.
 */
package app.top.listener;

import android.content.Intent;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

public final class TopLaunchRunnable implements Runnable {
    public final MIXTopActivity activity;
    public final Intent intent;
    public final int mode;

    public TopLaunchRunnable(MIXTopActivity activity, Intent intent, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Intent intent = this.intent;
                // The flag is added to the caller's Intent object itself. If the target already
                // exists in the task, the activities above it are finished instead of a new copy
                // being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
                return;
            default:
                this.activity.startActivity(this.intent);
                return;
        }
    }
}
