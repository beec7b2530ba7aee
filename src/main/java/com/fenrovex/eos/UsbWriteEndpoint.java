/*
 * Holds what a bulk write to the camera needs: the open connection, the OUT endpoint, a timeout
 * and whether a zero-length packet is wanted.
 */
package com.fenrovex.eos;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * The write side of a USB camera: the connection and its bulk OUT endpoint, which
 * EOSUSBAdapter.sendDataHandler writes the SDK's data to.
 */
public final class UsbWriteEndpoint {
    /**
     * All four fields are final and set only by the constructor, so one instance describes one
     * connection for its whole life.
     */
    public final UsbDeviceConnection connection;
    public final UsbEndpoint endpoint;
    public final int timeout;
    public final boolean zeroLengthPacket;

    public UsbWriteEndpoint(UsbDeviceConnection connection, UsbEndpoint endpoint, int timeout, boolean zeroLengthPacket) {
        this.connection = connection;
        this.endpoint = endpoint;
        this.timeout = timeout;
        this.zeroLengthPacket = zeroLengthPacket;
    }
}
