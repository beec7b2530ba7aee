package jp.co.fenrovex.ic.cameraconnect.sas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.versioninfo.ParentPanel;

import auth.ActionReceiver;
import auth.AuthSession;

import jp.co.fenrovex.ic.ctp.R;

public class RedirectActivity extends ComponentActivity {

    public ActionReceiver redirectReceiver;

    public final ActivityResultLauncher loginLauncher;

    public static final int RESULT_NONE = 0;

    public RedirectActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ParentPanel callback = new ParentPanel(
                20,
                this);
        // Registers the launcher with the activity result registry before the activity is started
        this.loginLauncher = registerForActivityResult(contract, callback);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sas_redirect_activity);

        Uri deepLinkUri = getIntent().getData();
        if (deepLinkUri != null) {
            String scheme = deepLinkUri.getScheme();
            String host = deepLinkUri.getHost();

            if ("mft-login".equals(scheme) &&
                    "client.example".equals(host)) {
                // getQueryParameter returns null for an absent parameter, so a redirect that lacks
                // either token stores null in that field.
                String accessToken =
                        deepLinkUri.getQueryParameter("accessToken");
                String refreshToken =
                        deepLinkUri.getQueryParameter("refreshToken");

                AuthSession session = AuthSession.instance;
                session.accessToken = accessToken;
                session.refreshToken = refreshToken;
            }
        }

        Intent launchIntent = new Intent(this, LoginActivity.class);
        launchIntent.setAction("RedirectActivity.action_redirect");
        // SINGLE_TOP with CLEAR_TOP delivers the redirect action to a running LoginActivity
        // through onNewIntent and removes anything above it. If none is running, a new one starts
        // and closes itself in onCreate.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Launched through the result launcher, so the ParentPanel callback receives the outcome
        // when LoginActivity finishes.
        this.loginLauncher.launch(launchIntent);
    }

    @Override public final void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(redirectReceiver);
        super.onDestroy();
    }
}
