/*
 * Receives broadcasts for whichever role kind selects, with target cast to that role's type. For
 * kind 3, it checks the intent and its action and logs an error for a null intent, a null action
 * or an unrecognised action. For the two measurement actions, it logs an info line and hands
 * follow-up work to the target's itemGroup, and the triggers action is also gated by a flag.
 */
package auth;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.i;
import com.google.android.gms.internal.measurement.m8;
import app.analytics.AnalyticsApp;
import app.analytics.AnalyticsFlags;

/**
 * The library roles that R8 merged into ActionReceiver and that no app code builds: the Firebase
 * measurement app receiver (kind 3, TRIGGERS_AVAILABLE / BATCHES_AVAILABLE, and its constructor)
 * and a CameraX camera-manager callback (kind 2). They read library internals that are not part of
 * this project, so they are kept apart here, word for word, and stay out of the build (README).
 */
final class ActionReceiverLibraryRoles {
    /**
     * Set to 3 by the only constructor, so instances built here never take the kind 2 branch.
     */
    public final int kind;
    public final Object target;

    /**
     * This constructor fixes kind to 3, the analytics branch.
     */
    public ActionReceiverLibraryRoles(app.analytics.AnalyticsApp target) {
        this.kind = 3;
        // target must be an AnalyticsApp whose logTarget, flags and itemGroup onReceive reads.
        this.target = target;
    }

    public void onReceive(Context context, Intent intent) {
        // Kinds other than 2 and 3 do nothing.
        switch(kind) {
        case 2: {
            final i self = (i) target;
            self.n();
            break;
        }
        case 3: {
            final app.analytics.AnalyticsApp self = (AnalyticsApp) target;
            // Null intent or null action is logged as an error rather than thrown, so a bad
            // broadcast cannot crash the receiver.
            if (intent == null) {
                // logTarget is checked before each logger access, and itemGroup before each
                // execute.
                app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                self.logTarget.errorLogger.log("App receiver called with null intent");
            } else {
                String action = intent.getAction();
                if (action == null) {
                    app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                    self.logTarget.errorLogger.log("App receiver called with null action");
                } else {
                    // A switch on a String compares with equals, so the action must match exactly,
                    // including case.
                    switch(action) {
                    case "com.google.android.gms.measurement.TRIGGERS_AVAILABLE":
                        {
                            m8.a();
                            // When the triggers flag is off, the broadcast is dropped without
                            // logging.
                            if (!self.flags.isEnabled(null, AnalyticsFlags.TRIGGERS_ENABLED)) {
                                return;
                            }

                            app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                            self.logTarget.infoLogger.log("App receiver notified triggers are available");
                            app.analytics.AnalyticsApp.checkInitialized(self.itemGroup);
                            // The queued task gets tag 13 and the AnalyticsApp itself, while the
                            // batches branch uses tag 12.
                            self.itemGroup.execute(new androidx.fragment.app.f_2(13, self));
                            // Each handled action returns early; only an unrecognised action falls
                            // through to the unknown-action log below.
                            return;
                        }
                    case "com.google.android.gms.measurement.BATCHES_AVAILABLE":
                        {
                            app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                            self.logTarget.infoLogger.log("[sgtm] App Receiver notified batches are available");
                            app.analytics.AnalyticsApp.checkInitialized(self.itemGroup);
                            // Unlike the triggers branch, this passes the receiver itself rather
                            // than the analytics target.
                            self.itemGroup.execute(new androidx.fragment.app.f_2(12, this));
                            return;
                        }
                    }

                    app.analytics.AnalyticsApp.checkInitialized(self.logTarget);
                    self.logTarget.errorLogger.log("App receiver called with unknown action");
                }
            }
            break;
        }
        }
    }
}
