/*
 * Runnable that logs one analytics event named after its kind; kind 4, for example, logs "test_4".
 */
package androidx.emoji2.text;

import app.galvivik.AnalyticsTracker;

/**
 * The follow-up steps of the analytics check of the settings screen (app.camera.SettingClickListener,
 * row 41), run 5, 10, 15 and 20 seconds after the check started: kinds 2 to 5 each send the test
 * event of that step ("test_2" ... "test_5"). The obfuscator gave this app runnable a library name.
 */
public final class AnalyticsTestStep implements Runnable {
    public final int kind;

    public AnalyticsTestStep(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds outside 2 to 5 return without logging, so no other "test_" name is sent from here.
        switch (this.kind) {
            case 2:
            case 3:
            case 4:
            case 5:
                AnalyticsTracker.INSTANCE.logEvent("test_" + this.kind);
                return;
            default:
                return;
        }
    }
}
