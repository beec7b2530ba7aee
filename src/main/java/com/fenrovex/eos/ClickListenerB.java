/*
 * A receiver whose core field has to be set after construction. Until it is set, and while the
 * core is not yet initialized, broadcasts are ignored.
 */
package com.fenrovex.eos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the Wi-Fi state changes that EOSCore registers it for and looks for cameras on the
 * network again, so the listeners get the new camera list.
 */
public final class ClickListenerB extends BroadcastReceiver {
    public EOSCore core;

    @Override
    public void onReceive(Context context, Intent intent) {
        EOSCore core = this.core;
        if (core != null && core.initialized) {
            // A fresh ConnectedNotifier runs on the receiver's thread for every broadcast that
            // passes the check.
            new ConnectedNotifier().run();
        }
    }
}
