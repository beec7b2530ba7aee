package jp.co.fenrovex.ic.cameraconnect.sas;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import app.task.TaskRunnable;

import auth.AuthSession;
import auth.TokenClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

public class LogoutActivity extends ComponentActivity {

    public boolean logoutPending = false;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sas_logout_activity);

        Uri deepLinkUri = getIntent().getData();
        if (deepLinkUri == null) {
            // With no access token there is nothing to log out, so the screen closes at once.
            if (!AuthSession.instance.accessToken.isEmpty()) {
                logoutPending = true;
                final Handler handler = new Handler(Looper.getMainLooper());
                TaskRunnable taskRunnable =
                        new TaskRunnable(
                                this,
                                this,
                                3,
                                false
                        );
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                // The task runs on its own thread while this activity goes on to onResume.
                executorService.submit(taskRunnable);
            } else {
                finish();
            }
        } else {
            String scheme = deepLinkUri.getScheme();
            String host = deepLinkUri.getHost();

            if ("mft-logout".equals(scheme) &&
                    "client.example".equals(host)) {
                AuthSession session = AuthSession.instance;
                session.accessToken = "";
                session.refreshToken = "";
                TokenClient.inFlight.set(false);
            }

            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume always finishes, including the first resume right after onCreate. The pending
        // flag only decides whether the in-flight flag is cleared first.
        if (logoutPending) {
            TokenClient.inFlight.set(false);
            logoutPending = false;
        }
        finish();
    }
}
