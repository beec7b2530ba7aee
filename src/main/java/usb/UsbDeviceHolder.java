/*
 * Bundles the state of one opened USB camera, with every handle typed as Object and cast where it
 * is used.
 */
package usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

/**
 * The USB camera that the camera SDK talks to: the device, its manager, the opened connection
 * with the claimed interface, and the read and write sides that carry the SDK's data.
 */
public final class UsbDeviceHolder {
    public Object device;
    public Object usbManager;
    public Object connection;
    public Object usbInterface;
    public Object inEndpoint;
    public Object outEndpoint;
    public Object readAdapter;
    public Object writeAdapter;
    public int deviceId;
    public int sdkRef;

    /**
     * Releases the claimed interface and closes the connection.
     */
    public void release() {
        // Releasing the claimed interface must come before closing the connection, since a closed
        // connection can no longer release it.
        UsbDeviceConnection connection = (UsbDeviceConnection) this.connection;
        if (connection != null) {
            if (this.usbInterface != null) {
                connection.releaseInterface((UsbInterface) this.usbInterface);
            }
            connection.close();
        }
        // The adapters are cleared along with the connection; the device, manager, interface and
        // endpoints are kept. A second call finds no connection and closes nothing.
        this.connection = null;
        this.readAdapter = null;
        this.writeAdapter = null;
    }
}
