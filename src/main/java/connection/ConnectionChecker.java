package connection;

import app.camera2.ConnectionManager;

/**
 * The connection manager as the top screen names it: instance is app.camera2.ConnectionManager's;
 * suspending and resuming auto-connect pause and resume its USB connection.
 */
public final class ConnectionChecker {
    public static final ConnectionManager instance = ConnectionManager.instance;

    private ConnectionChecker() {
    }

    public static void suspendAutoConnect() {
        instance.pauseUsb();
    }

    public static void resumeAutoConnect() {
        instance.resumeUsb();
    }
}
