/*
 * Asks the platform connectivity service, through the application context, whether any network is
 * active.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * Whether the phone has a network to send over.
 */
public final class ConnectionChecker {

    private ConnectionChecker() {
    }

    /**
     * True when the phone has no active network.
     */
    public static boolean isUnavailable() {
        ConnectivityManager manager = (ConnectivityManager) MIXApp.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as having no network.
        if (manager == null) {
            return true;
        }
        Network network = manager.getActiveNetwork();
        // Only checks that an active network exists, not that it reaches the internet.
        return network == null;
    }
}
