/*
 * Checks that the consent callback turns analytics on and off. It accepts consent and asserts that
 * a logged event shows up, then withdraws consent and asserts that the same event is no longer
 * logged. Logged events are found by scanning the log that Robolectric captures under the FA tag.
 */
package app.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.camera.AppSettings;
import app.galvivik.AnalyticsTracker;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 3: the top screen's analytics agreement turns collection on or off, and an app event (the top
 * screen's manual button) is recorded only while it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

    /**
     * An event counts as logged when any message under the FA tag holds name= followed by the
     * event.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.contains("name=" + event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void agreementSwitchesCollectionOfTheAppsEvents() {
        MIXTopActivity top = Robolectric.buildActivity(MIXTopActivity.class).setup().get();
        // Builds the consent callback as kind 14, around the listener that the started activity
        // exposes.
        AgreementCallback agreement = new AgreementCallback(14, top.analyticsListener);

        agreement.onConsentDismissed(true, false);
        // The default passed is the opposite of the expected value, so a key that was never
        // written fails the check.
        assertTrue(AppSettings.INSTANCE.preferences.getBoolean("ANALYTICS_SET_AGREE_FIREBASE", false));
        // Clearing the log first means only this event can satisfy the search.
        ShadowLog.clear();
        AnalyticsTracker.INSTANCE.logEvent("ctp_top_manual_btn");
        assertTrue(logged("ctp_top_manual_btn"));

        agreement.onConsentDismissed(false, false);
        assertFalse(AppSettings.INSTANCE.preferences.getBoolean("ANALYTICS_SET_AGREE_PESP", true));
        ShadowLog.clear();
        AnalyticsTracker.INSTANCE.logEvent("ctp_top_manual_btn");
        assertFalse(logged("ctp_top_manual_btn"));
    }
}
