package jp.co.fenrovex.ic.cameraconnect.sas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 1 and 2 of the sign-in: the sign-in page of the configured service opens, its redirect
 * brings the account's tokens back through RedirectActivity to LoginActivity; a sign-in left
 * unfinished leaves the app signed out; the sign-out page's redirect clears the tokens. The service
 * activation (a licence check) is refused by the stand-in, and the code treats the session as not
 * active; the refresh token still renews the tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void signOut() {
        System.clearProperty("ctp.sas.host");
        AuthSession.instance.accessToken = "";
        AuthSession.instance.refreshToken = "";
        TokenClient.inFlight.set(false);
    }

    @Test
    public void signInKeepsTheTokensOfTheAccount() throws Exception {
        try (SignInServer server = SignInServer.start("user@example.com", "secret")) {
            System.setProperty("ctp.sas.host", server.host());
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            Intent page = shadowOf(login.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            String pageUrl = page.getDataString();
            assertEquals("https://" + server.host() + "/v1/api/login?redirectUrl=mft-login://client.example", pageUrl);

            assertNull(server.signIn(pageUrl, "someone@example.com", "secret"));
            String redirect = server.signIn(pageUrl, "user@example.com", "secret");
            ActivityController<RedirectActivity> back = Robolectric.buildActivity(RedirectActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup();
            // The tokens of the redirect (the resumed screen may already be renewing them).
            assertEquals(Uri.parse(redirect).getQueryParameter("accessToken"), AuthSession.instance.accessToken);
            assertEquals(Uri.parse(redirect).getQueryParameter("refreshToken"), AuthSession.instance.refreshToken);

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

    @Test
    public void signOutRedirectClearsTheTokens() {
        AuthSession.instance.accessToken = "access";
        AuthSession.instance.refreshToken = "refresh";
        ActivityController<LogoutActivity> logout = Robolectric.buildActivity(LogoutActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mft-logout://client.example"))).setup();
        assertEquals("", AuthSession.instance.accessToken);
        assertEquals("", AuthSession.instance.refreshToken);
        assertTrue(logout.get().isFinishing());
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

            new ActivationClient().requestActivation();
            for (int i = 0; i < 200 && !AuthSession.instance.deactivated; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, server.activationRequests);
            assertTrue(AuthSession.instance.deactivated);
            assertFalse(SessionClient.isSessionActive());

            String oldToken = AuthSession.instance.accessToken;
            new TokenClient().requestActivation();
            for (int i = 0; i < 200 && TokenClient.inFlight.get(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(oldToken.equals(AuthSession.instance.accessToken));
            assertEquals(server.accessToken, AuthSession.instance.accessToken);
        }
    }
}
