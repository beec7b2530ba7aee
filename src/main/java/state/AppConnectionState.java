package state;

import app.camera2.ConnectionManager;

/**
 * The app's connection state as the top screen names it: the state of app.camera2.ConnectionManager.
 */
public final class AppConnectionState {
    public static final ConnectionManager instance = ConnectionManager.instance;

    private AppConnectionState() {
    }
}
