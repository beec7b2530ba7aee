/*
 * Connects Android USB host access to the native SDK through one shared instance. init stores the
 * UsbManager, registers the static sendDataHandler and receiveDataHandler as the SDK's write and
 * read callbacks, and listens for attach and detach broadcasts. openDevice2 opens whatever holder
 * is already stored in deviceHolder, picks its bulk endpoints and reports the camera to the SDK.
 * The SDK's transfers then run through the two handlers, which reach the endpoints only through
 * INSTANCE.getDeviceHolder(), so deviceHolder is state shared by all of them.
 */
package com.fenrovex.eos;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.LinkedList;

import usb.UsbDeviceHolder;

public class EOSUSBAdapter {
    public static final EOSUSBAdapter INSTANCE;
    public Context context;
    public boolean listening = false;
    public UsbDeviceHolder deviceHolder = null;
    public UsbManager usbManager;
    public DeviceStateReceiver usbReceiver;

    static {
        INSTANCE = new EOSUSBAdapter();
        EOSUSBAdapter.INSTANCE.listening = false;
    }

    /**
     * Returns null for a null holder or device. The serial number is always empty, and the product
     * id is narrowed to short, so ids above 32767 turn negative: 40000 becomes -25536.
     */
    public static SDK.USBDeviceInfo toDeviceInfo(UsbDeviceHolder d2) {
        if (d2 != null) {
            UsbDevice device = (UsbDevice) d2.device;
            if (device != null) {
                SDK.USBDeviceInfo info = new SDK.USBDeviceInfo();
                info.mDeviceName = device.getProductName();
                info.mSerialNumber = "";
                info.mProductId = (short) device.getProductId();
                info.mDeviceCode = device.getDeviceId();
                return info;
            }
        }
        return null;
    }

    public final LinkedList<UsbDevice> findCameraDevices() {
        LinkedList<UsbDevice> devices = new LinkedList<>();
        for (UsbDevice device : this.usbManager.getDeviceList().values()) {
            // Still-image class interfaces of vendor 1193
            if (device.getVendorId() == 1193) {
                int interfaceCount = device.getInterfaceCount();
                for (int index = 0; index < interfaceCount; index++) {
                    UsbInterface usbInterface = device.getInterface(index);
                    if (usbInterface.getInterfaceClass() == 6 && usbInterface.getInterfaceSubclass() == 1 && usbInterface.getInterfaceProtocol() == 1) {
                        // A device is added once for each matching interface, so the same device
                        // can appear more than once in the list.
                        devices.add(device);
                    }
                }
            }
        }
        return devices;
    }

    /**
     * SDK read callback. Returns 2 with no holder or read adapter, 0 when the last bulk read
     * returned zero or more bytes, and 128 otherwise. The first positive read is passed to
     * EdsSetReadDataUSB and ends the loop.
     */
    public static int receiveDataHandler(int sdkRef, int outBufSize, int timeout) {
        int result = 2;
        UsbDeviceHolder d2 = INSTANCE.getDeviceHolder();
        if (d2 != null) {
            CacheDialogView adapter = (CacheDialogView) INSTANCE.getDeviceHolder().readAdapter;
            if (adapter != null) {
                UsbDeviceConnection connection = adapter.connection;
                byte[] bytes = adapter.buffer;
                UsbEndpoint endPoint = adapter.endpoint;
                int result2;
                if (endPoint != null && connection != null) {
                    int transSize = bytes.length;
                    int count = 0;
                    // Each empty or failed read sleeps 10 ms and retries, for up to 200 tries.
                    // After the tenth failure the request length drops from the buffer size to
                    // transferSize. A run of 200 zero-length reads still ends as success.
                    do {
                        result2 = connection.bulkTransfer(endPoint, bytes, transSize, timeout);
                        if (result2 > 0) {
                            SDK.EdsSetReadDataUSB(adapter.interfaceId, result2, bytes);
                        } else if (result2 <= 0) {
                            count++;
                            if (count == 10) {
                                transSize = adapter.transferSize;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                        }
                    } while (result2 <= 0 && count < 200);
                } else {
                    result2 = -1;
                }
                result = result2 >= 0 ? 0 : 128;
            }
        }
        return result;
    }

    /**
     * SDK write callback. Returns 2 with no holder or write adapter, byteSize once every byte is
     * sent, and -1 otherwise, including when the connection or endpoint is null.
     */
    public static int sendDataHandler(int sdkRef, int byteSize, byte[] bytes, int timeout) {
        UsbWriteEndpoint writeEndpoint;
        int totalSize = 0;
        if (INSTANCE.getDeviceHolder() == null || (writeEndpoint = (UsbWriteEndpoint) INSTANCE.getDeviceHolder().writeAdapter) == null) {
            return 2;
        }
        UsbEndpoint endpoint = (UsbEndpoint) writeEndpoint.endpoint;
        UsbDeviceConnection connection = (UsbDeviceConnection) writeEndpoint.connection;
        if (!(connection == null || endpoint == null)) {
            while (true) {
                // The failure counter restarts for each chunk, so each chunk gets five tries, and
                // five failures on one chunk abort the whole send. Each write starts at offset
                // totalSize, so a partial transfer resumes where the last one stopped.
                int count = 0;
                while (true) {
                    int chunkSize;
                    // The chunk limit scales with the packet size: a 512-byte max packet gives
                    // 32768 bytes with the extra option on and 262144 with it off.
                    if (EOSCore.extraOptionEnabled) {
                        chunkSize = endpoint.getMaxPacketSize() * 64;
                    } else {
                        chunkSize = endpoint.getMaxPacketSize() * 512;
                    }
                    int size = byteSize - totalSize;
                    if (size > chunkSize) {
                        size = chunkSize;
                    }
                    int result = ((UsbDeviceConnection) writeEndpoint.connection).bulkTransfer((UsbEndpoint) writeEndpoint.endpoint, bytes, totalSize, size, timeout);
                    if (result <= 0) {
                        count++;
                    } else {
                        totalSize += result;
                    }
                    if (result > 0 || count >= 5) {
                        break;
                    }
                }
                if (totalSize >= byteSize || count >= 5) {
                    break;
                }
            }
        }
        return totalSize < byteSize ? -1 : totalSize;
    }

    /**
     * Locks the holder only while reading it; callers use the result without that lock, and null
     * means no device.
     */
    public final UsbDeviceHolder getDeviceHolder() {
        if (this.deviceHolder != null) {
            synchronized (this.deviceHolder) {
                return this.deviceHolder;
            }
        } else {
            return null;
        }
    }

    /**
     * Must run before any transfer or openDevice2, since it sets usbManager and registers the
     * handlers. The handlers are registered by class path and static method name, so renaming or
     * moving this class or those methods must be matched in these strings.
     */
    public final void init(Context context2) {
        this.context = context2;
        this.usbManager = (UsbManager) context2.getSystemService(Context.USB_SERVICE);
        this.deviceHolder = null;
        this.usbReceiver = new DeviceStateReceiver(0, this);
        SDK.EdsSetWriteDataUSBHandler("com/fenrovex/eos/EOSUSBAdapter", "sendDataHandler", this);
        SDK.EdsSetReadDataUSBHandler("com/fenrovex/eos/EOSUSBAdapter", "receiveDataHandler", this);
        context2.registerReceiver(this.usbReceiver, new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED"));
        context2.registerReceiver(this.usbReceiver, new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED"));
    }

    /**
     * Posts the camera-found event (4) only while listening and only if the device appears in the
     * camera list.
     */
    public final void onDeviceAttached(UsbDevice device) {
        if (this.listening && findCameraDevices().contains(device)) {
            EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, null, new CameraEventAction(4, 1, device));
        }
    }

    /**
     * Returns 2 with no UsbManager or no holder. It also returns 2 after clearing the holder when
     * the connection cannot be opened. Otherwise it returns the result of EdsAttachedCameraUSB,
     * and any nonzero value releases and clears the holder.
     */
    public final int openDevice2() {
        int i = 2;
        if (this.usbManager != null) {
            UsbDeviceHolder holder = this.deviceHolder;
            if (holder != null) {
                holder.readAdapter = null;
                holder.writeAdapter = null;
                UsbDeviceConnection connection = ((UsbManager) holder.usbManager).openDevice((UsbDevice) holder.device);
                if (connection != null) {
                    holder.connection = connection;
                    for (int index = 0; index < ((UsbDevice) holder.device).getInterfaceCount(); index++) {
                        holder.usbInterface = ((UsbDevice) holder.device).getInterface(index);
                        for (int i2 = 0; i2 < ((UsbInterface) holder.usbInterface).getEndpointCount(); i2++) {
                            UsbEndpoint endPoint = ((UsbInterface) holder.usbInterface).getEndpoint(i2);
                            // Type 2 is UsbConstants.USB_ENDPOINT_XFER_BULK and direction 128 is
                            // USB_DIR_IN, so the bulk IN endpoint becomes the read adapter and any
                            // other bulk endpoint becomes the write adapter.
                            if (endPoint.getType() == 2) {
                                if (endPoint.getDirection() == 128) {
                                    holder.readAdapter = new CacheDialogView((UsbDeviceConnection) holder.connection, endPoint, ((UsbDevice) holder.device).getDeviceId());
                                } else {
                                    holder.writeAdapter = new UsbWriteEndpoint((UsbDeviceConnection) holder.connection, endPoint, 12, false);
                                }
                            }
                        }
                        // The first interface that leaves both adapters set is claimed with force,
                        // which detaches any kernel driver. Adapters found on earlier interfaces
                        // are not reset.
                        if (holder.readAdapter != null && holder.writeAdapter != null) {
                            ((UsbDeviceConnection) holder.connection).claimInterface((UsbInterface) holder.usbInterface, true);
                            break;
                        }
                    }
                    i = 0;
                }
                if (i == 0) {
                    UsbDeviceHolder attached = this.deviceHolder;
                    int result = SDK.EdsAttachedCameraUSB(attached.sdkRef, toDeviceInfo(attached));
                    if (result == 0) {
                        return result;
                    }
                    if (this.deviceHolder != null) {
                        synchronized (this.deviceHolder) {
                            this.deviceHolder.release();
                            this.deviceHolder = null;
                        }
                    }
                    return result;
                }
                if (this.deviceHolder != null) {
                    synchronized (this.deviceHolder) {
                        this.deviceHolder = null;
                    }
                }
            }
            return i;
        }
        return 2;
    }
}
