/*
 * Holds the shared Wi-Fi connection state: the Activity and receiver that
 * ConnectionManager.initialize wires in, the connection phase, and a pending target address.
 * connect records a 30-second deadline and, when no camera is connected, starts a core device
 * connection and tells the callback.
 */
package app.camera2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.fenrovex.eos.EOSCore;

import android.app.Activity;

public final class WifiConnector {
    public int phase;
    public Activity context;
    public WifiManager wifiManager;
    public CommandHandler wifiListener;
    public boolean scanning;
    public String targetAddress;
    public long timeoutAt;
    public boolean connecting;
    public CommandHandler connectListener;
    public BroadcastReceiver wifiReceiver;
    public ConnectionCallback callback;
    /** Whether Wi-Fi had an address at the last state broadcast (auth.ActionReceiver kind 6). */
    public boolean wifiConnected;

    public static WifiConnector instance;

    /**
     * Creates the single instance lazily with phase 1, no target, nothing connecting and no
     * callback.
     */
    public static WifiConnector getInstance() {
        if (instance == null) {
            WifiConnector connector = new WifiConnector();
            connector.phase = 1;
            connector.scanning = false;
            connector.targetAddress = null;
            connector.connecting = false;
            connector.timeoutAt = 0L;
            connector.callback = null;
            instance = connector;
        }
        return instance;
    }

    @Override
    public void finalize() {
        // Unregisters the receiver only while an Activity is held, then drops both and returns the
        // phase to 1.
        Context activity = this.context;
        if (activity != null) {
            activity.unregisterReceiver(wifiReceiver);
            this.context = null;
        }
        wifiReceiver = null;
        phase = 1;
    }

    public final void connect(String addr) {
        // The deadline is set even when a camera is already connected and no attempt starts.
        this.timeoutAt = (System.currentTimeMillis() + 30 * 1000);
        EOSCore core = EOSCore.sharedInstance;
        if (core.connectedCamera == null) {
            EOSCore.applySetting(268435461, Boolean.TRUE);
            this.targetAddress = addr;
            this.connecting = true;
            // A new CommandHandler of kind 2 is created for each attempt and is passed to
            // connectDevice.
            this.connectListener = new CommandHandler(2, this);
            ConnectionCallback listener = this.callback;
            if (listener != null) {
                listener.onConnecting();
            }
            core.connectDevice(this.targetAddress, this.connectListener);
        }
    }
}
