package device;

import app.camera2.ConnectionManager;

/**
 * Watches the USB port for cameras: start lets the connection manager connect USB cameras again.
 */
public final class DeviceMonitor {
    public static final DeviceMonitor instance = new DeviceMonitor();

    public final void start() {
        ConnectionManager.instance.enableUsbConnection();
    }
}
