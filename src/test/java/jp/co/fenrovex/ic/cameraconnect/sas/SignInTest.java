/*
 * Tests sign-in, sign-out and token renewal against a local SignInServer, whose host reaches the
 * app through the ctp.sas.host system property. The test plays the browser: it takes the URL the
 * app opens, has the server sign in or open it, and feeds the redirect URI back to the activity
 * that handles it. AuthSession.instance and TokenClient.inFlight are shared statics, so the @After
 * method resets them along with the property. Background requests are awaited by sleeping and
 * idling the main looper in bounded loops.
 */
package jp.co.fenrovex.ic.cameraconnect.sas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.camera.SettingListItem;

import auth.ActivationClient;
import auth.AuthSession;
import auth.SessionClient;
import auth.SignInServer;
import auth.TokenClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 1 and 2 of the sign-in: the sign-in page of the configured service opens, its redirect
 * brings the account's tokens back through RedirectActivity to LoginActivity; a sign-in left
 * unfinished leaves the app signed out; the sign-out page's redirect clears the tokens. The service
 * activation (a licence check) is refused by the stand-in, and the code treats the session as not
 * active; the refresh token still renews the tokens. Signing out from the app settings ends the
 * session at the service and forgets the tokens, also for the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void signOut() {
        // Each test's server has its own host. Clearing the property keeps a later test from
        // reaching a server that has already been closed.
        System.clearProperty("ctp.sas.host");
        AuthSession.instance.accessToken = "";
        AuthSession.instance.refreshToken = "";
        AuthSession.instance.deactivated = false;
        // Clears the in-flight flag so the next test starts with no renewal marked as running.
        TokenClient.inFlight.set(false);
    }

    @Test
    public void signInKeepsTheTokensOfTheAccount() throws Exception {
        try (SignInServer server = SignInServer.start("user@example.com", "secret")) {
            System.setProperty("ctp.sas.host", server.host());
            // setup creates and resumes LoginActivity, which opens the sign-in page as an
            // ACTION_VIEW intent.
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            Intent page = shadowOf(login.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            String pageUrl = page.getDataString();
            // The page URL carries the app's redirect scheme, so the service sends the browser
            // back to the app's redirect handler.
            assertEquals("https://" + server.host() + "/v1/api/login?redirectUrl=mft-login://client.example", pageUrl);

            // A different account gets no redirect; only the account the server was started with
            // signs in.
            assertNull(server.signIn(pageUrl, "someone@example.com", "secret"));
            String redirect = server.signIn(pageUrl, "user@example.com", "secret");
            // Only create is called, not setup, so the tokens can be checked before a resume
            // renews them.
            ActivityController<RedirectActivity> back = Robolectric.buildActivity(RedirectActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
            // The tokens of the redirect, read before the screen resumes (a resume renews them).
            assertEquals(Uri.parse(redirect).getQueryParameter("accessToken"), AuthSession.instance.accessToken);
            assertEquals(Uri.parse(redirect).getQueryParameter("refreshToken"), AuthSession.instance.refreshToken);

            // RedirectActivity hands the result to LoginActivity with its own action. Delivering
            // that as a new intent finishes the login screen.
            Intent handOver = shadowOf(back.get()).getNextStartedActivity();
            assertEquals("RedirectActivity.action_redirect", handOver.getAction());
            login.newIntent(handOver);
            assertTrue(login.get().isFinishing());
        }
    }

    @Test
    public void unfinishedSignInLeavesTheAppSignedOut() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Back from the browser without a redirect.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        assertEquals("", AuthSession.instance.accessToken);
    }

    /** Taps the row of the settings list (the page shown) whose text is the given one. */
    private static void tapRow(MIXAppSettingView list, String text) {
        // Goes through the adapter rather than the list's children, so rows outside the visible
        // area are found too. Each row's view is built on the spot, and its item area is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((SettingListItem) list.getAdapter().getItem(i)).text)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.setting_list_item_area).performClick();
                // Idling lets the next page appear before the following tap.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The next screen is started after background work. This polls up to 200 times at 20 ms, about
     * four seconds, and returns null if nothing is started.
     */
    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void signOutFromTheSettingsEndsTheSession() throws Exception {
        try (SignInServer server = SignInServer.start("user@example.com", "secret")) {
            System.setProperty("ctp.sas.host", server.host());
            Uri tokens = Uri.parse(server.signIn("https://" + server.host() + "/v1/api/login?redirectUrl=mft-login://client.example",
                    "user@example.com", "secret"));
            // Signs in through the server directly, skipping the login screens, and saves the
            // session as the app stores it, so the settings screen sees a signed-in account.
            AuthSession.instance.accessToken = tokens.getQueryParameter("accessToken");
            AuthSession.instance.refreshToken = tokens.getQueryParameter("refreshToken");
            SessionClient.saveSession();

            // App settings -> Account -> Account -> "Sign out ...?" OK
            ActivityController<MIXAppSettingActivity> settings = Robolectric.buildActivity(MIXAppSettingActivity.class).setup();
            // The same row text appears on two pages in a row, so the tap is repeated: the first
            // tap opens the account page and the second taps the row on it.
            tapRow(settings.get().settingView, "Account");
            tapRow(settings.get().settingView, "Account");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent logoutScreen = nextStarted(settings.get());
            assertEquals(LogoutActivity.class.getName(), logoutScreen.getComponent().getClassName());
            // The settings screen is paused and stopped as it would be under the logout screen,
            // then restarted afterwards so it reacts to the outcome.
            settings.pause().stop();
            ActivityController<LogoutActivity> logout = Robolectric.buildActivity(LogoutActivity.class, logoutScreen).setup();
            // the sign-out page opens in the browser, which follows the service's redirect back
            Intent page = nextStarted(logout.get());
            // open follows the page URL the app sent and returns the redirect the service answers
            // with.
            String back = server.open(page.getDataString());
            assertEquals("mft-logout://client.example", back);
            // The redirect opens a new LogoutActivity with that URI, as the browser would, and
            // this is the step that clears the tokens.
            Robolectric.buildActivity(LogoutActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup();
            settings.restart().resume();

            // The server saw exactly one sign-out and holds no token for the session.
            assertEquals(1, server.logouts);
            assertEquals("", server.accessToken);
            assertTrue(settings.get().isFinishing());
            // The settings screen finishes with SAS_LOGOUT set in its result.
            assertTrue(shadowOf(settings.get()).getResultIntent().getBooleanExtra("SAS_LOGOUT", false));
            assertEquals("", AuthSession.instance.accessToken);
            assertEquals("", AuthSession.instance.refreshToken);
            // what the next start of the app reads (MIXApp.onCreate)
            SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("auth_session", Context.MODE_PRIVATE);
            assertEquals("", stored.getString("accessToken", null));
            assertEquals("", stored.getString("refreshToken", null));
        }
    }

    @Test
    public void activationIsRefusedWhileTheTokensAreRenewed() throws Exception {
        try (SignInServer server = SignInServer.start("user@example.com", "secret")) {
            System.setProperty("ctp.sas.host", server.host());
            String redirect = server.signIn("https://" + server.host() + "/v1/api/login?redirectUrl=mft-login://client.example",
                    "user@example.com", "secret");
            Uri tokens = Uri.parse(redirect);
            AuthSession.instance.accessToken = tokens.getQueryParameter("accessToken");
            AuthSession.instance.refreshToken = tokens.getQueryParameter("refreshToken");

            // The server refuses activation. The loop waits up to about ten seconds for
            // deactivated to become true.
            new ActivationClient().requestActivation();
            for (int i = 0; i < 200 && !AuthSession.instance.deactivated; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, server.activationRequests);
            assertTrue(AuthSession.instance.deactivated);
            // Being deactivated makes the session count as not active even though tokens are set.
            assertFalse(SessionClient.isSessionActive());

            // Kept to prove that the renewal replaced the access token.
            String oldToken = AuthSession.instance.accessToken;
            // The loop waits, up to about ten seconds, until inFlight is false before the new
            // token is checked.
            new TokenClient().requestActivation();
            for (int i = 0; i < 200 && TokenClient.inFlight.get(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(oldToken.equals(AuthSession.instance.accessToken));
            // The renewed token is the one the server now holds.
            assertEquals(server.accessToken, AuthSession.instance.accessToken);
        }
    }
}
