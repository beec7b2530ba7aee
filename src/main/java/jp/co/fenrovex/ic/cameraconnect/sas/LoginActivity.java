package jp.co.fenrovex.ic.cameraconnect.sas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.browser.customtabs.CustomTabsIntent;

import auth.ActionReceiver;
import auth.AuthSession;
import auth.SessionClient;

import jp.co.fenrovex.ic.ctp.R;

public class LoginActivity extends Activity {

    public ActionReceiver redirectReceiver;
    public boolean launchedBrowser = true;

    public static final int REQUEST_CODE_NONE = 0;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sas_login_activity);

        // A fresh instance created by the redirect relaunch has nothing to wait for, so it closes
        // before it can open another login.
        if ("RedirectActivity.action_redirect".equals(getIntent().getAction())) {
            finish();
            return;
        }

        // Only the first creation opens the browser and registers the receiver; a recreated
        // instance does neither.
        if (savedInstanceState == null) {
            String authDomain = AuthSession.getApiHost();

            String redirectUrl = "mft-login://client.example";
            String loginUrl = "https://" + authDomain + "/v1/api/login?redirectUrl="
                    + redirectUrl;
            Uri loginUri = Uri.parse(loginUrl);

            CustomTabsIntent.Builder builder =
                    new CustomTabsIntent.Builder();
            Intent customTabIntent = null;

            // Custom tab with a black toolbar and a visible title
            Bundle colorBundle = new Bundle();
            colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", Color.BLACK);
            // The colour goes into a Bundle and straight back out again, so the toolbar is simply
            // black.
            builder.setToolbarColor(colorBundle.getInt("android.support.customtabs.extra.TOOLBAR_COLOR"));
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabIntent = customTabsIntent.intent;

            // NO_HISTORY keeps the tab out of the back stack once the user leaves it.
            customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            try {
                customTabIntent.setData(loginUri);
                startActivity(customTabIntent,
                        customTabsIntent.startAnimationBundle);
            } catch (ActivityNotFoundException e) {
                SessionClient.loggedIn = true;
                String message = e.getLocalizedMessage();
                finish();
            }

            // Set after startActivity so the first onResume after onCreate keeps the screen open.
            // That resume sets it back to true, so the next resume without a redirect closes the
            // screen.
            launchedBrowser = false;
            redirectReceiver = new ActionReceiver(REQUEST_CODE_NONE, this);
            LocalBroadcastManager.getInstance(this).registerReceiver(redirectReceiver,
                    new IntentFilter("RedirectActivity.action_redirect"));
        }
    }

    @Override public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On a refresh request, RedirectActivity is told to close through a destroy broadcast, and
        // the receiver is dropped before this screen closes.
        if ("LoginActivity.action_refresh".equals(intent.getAction())) {
            Intent destroyIntent = new Intent("RedirectActivity.action_destroy");
            LocalBroadcastManager.getInstance(this).sendBroadcast(destroyIntent);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(redirectReceiver);
            finish();
            return;
        }

        if ("RedirectActivity.action_redirect".equals(intent.getAction())) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(redirectReceiver);
            finish();
        }
    }

    @Override public final void onResume() {
        super.onResume();
        if (launchedBrowser) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(redirectReceiver);
            finish();
        }
        launchedBrowser = true;
    }
}
