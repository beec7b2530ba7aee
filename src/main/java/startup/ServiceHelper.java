package startup;

import app.camera2.ConnectionManager;

/**
 * Keeps the wireless camera service: start lets the connection manager suspend it automatically
 * again (in wireless connection mode).
 */
public final class ServiceHelper {
    public static final ServiceHelper instance = new ServiceHelper();

    public final void start() {
        ConnectionManager.instance.enableAutoSuspend();
    }
}
