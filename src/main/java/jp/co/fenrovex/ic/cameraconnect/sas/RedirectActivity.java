package jp.co.fenrovex.ic.cameraconnect.sas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.m_2;
import androidx.fragment.app.f0_2;
import androidx.lifecycle.t_2;

import app.broadcast.LocalBroadcaster;
import app.compat.CompatActivity;
import app.panel.ParentPanel;
import app.result.LifecycleHolder;
import app.result.ResultLauncher;
import app.result.ResultObserver;
import app.util.ParameterChecks;

import auth.ActionReceiver;
import auth.AuthSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.fenrovex.ic.ctp.R;

public class RedirectActivity extends CompatActivity {

    public ActionReceiver redirectReceiver;

    public final ResultLauncher loginLauncher;

    public static final int RESULT_NONE = 0;

    public RedirectActivity() {
        f0_2 contract = new f0_2(2);
        ParentPanel callback = new ParentPanel(
                20,
                this);
        m_2 registry = this.h0;
        ParameterChecks.checkNotNull(registry, "registry");
        String key = "activity_rq#" + g0.getAndIncrement();
        ParameterChecks.checkNotNull(key, "key");

        // Registers the launcher with the activity result registry before the activity is started
        LinkedHashMap map = registry.c;
        t_2 lifecycleOwner = b;
        if (lifecycleOwner.c.compareTo(androidx.lifecycle.m_2.STARTED) >= 0) {
            throw new IllegalStateException(
                    ("LifecycleOwner " + this + " is attempting to register while current state is " + lifecycleOwner.c + ". LifecycleOwners must call register before they are STARTED.").toString());
        } else {
            registry.d(key);
            LifecycleHolder lifecycleContainer = (LifecycleHolder) map.get(key);
            if (lifecycleContainer == null) {
                lifecycleContainer = new LifecycleHolder(lifecycleOwner);
            }

            ResultObserver observer = new ResultObserver(registry, key, callback, contract);
            lifecycleContainer.lifecycle.a(observer);

            ArrayList observers = lifecycleContainer.observers;
            observers.add(observer);

            map.put(key, lifecycleContainer);
            ResultLauncher result = new ResultLauncher(registry, key, contract);

            this.loginLauncher = result;
        }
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
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ResultLauncher launcher = this.loginLauncher;
        m_2 registry = launcher.registry;
        LinkedHashMap requestCodes = registry.b;
        ArrayList launchedKeys = registry.d;
        String key = launcher.key;
        Object requestCode = requestCodes.get(key);
        f0_2 contract = launcher.contract;
        if (requestCode == null) {
            throw new IllegalStateException(
                    ("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input "
                            + launchIntent + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
        }
        int intValue = ((Number) requestCode).intValue();
        launchedKeys.add(key);
        try {
            registry.b(intValue, contract, launchIntent);
        } catch (Exception e) {
            launchedKeys.remove(key);
            throw e;
        }
    }

    @Override public final void onDestroy() {
        LocalBroadcaster.getInstance(this).unregisterReceiver(redirectReceiver);
        super.onDestroy();
    }
}
