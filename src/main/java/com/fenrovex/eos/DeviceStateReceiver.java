/*
 * Broadcast receiver that serves one of two owners, chosen by kind. Kind 0 handles USB permission,
 * attach and detach intents for a USB adapter. Any other kind handles Bluetooth adapter state
 * changes for an IptcData holder. USB attach and detach are rebroadcast as core events carrying
 * the UsbDevice before the adapter acts, and a detach tears down the adapter's device holder only
 * when its id matches the detached device. Bluetooth turning fully on or off clears both the
 * detect list and the BLE camera list, while transitional states only log.
 */
package com.fenrovex.eos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import usb.UsbDeviceHolder;

import java.util.ArrayList;

public final class DeviceStateReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * Holds an EOSUSBAdapter for kind 0 and an IptcData otherwise. The casts in onReceive throw if
     * kind and owner disagree.
     */
    public final Object owner;

    public DeviceStateReceiver(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int k = this.kind;
        Object o = this.owner;
        switch (k) {
            case 0: {
                EOSUSBAdapter adapter = (EOSUSBAdapter) o;
                String action = intent.getAction();
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                // Intents without a device extra are dropped, whatever their action.
                if (usbDevice == null) return;
                if ("com.android.example.USB_PERMISSION".equals(action)) {
                    boolean granted = intent.getBooleanExtra("permission", false);
                    // The core is asked to proceed only when permission was granted; a denial
                    // produces nothing.
                    if (granted) {
                        EOSCore.sharedInstance.requestUsbPermission(usbDevice);
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    // Action 5 announces an attach and action 6 below announces a detach. Both are
                    // sent with no sender.
                    CameraEventAction attachedArgs = new CameraEventAction(5, 1, usbDevice);
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, null, attachedArgs);
                    EOSUSBAdapter instance = EOSUSBAdapter.INSTANCE;
                    adapter.onDeviceAttached(usbDevice);
                } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    CameraEventAction detachedArgs = new CameraEventAction(6, 1, usbDevice);
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, null, detachedArgs);
                    EOSUSBAdapter instance2 = EOSUSBAdapter.INSTANCE;
                    UsbDeviceHolder existingHolder = adapter.getDeviceHolder();
                    // Only the holder for this very device is released, so detaching some other
                    // USB device leaves the current connection alone.
                    if (existingHolder == null) return;
                    if (existingHolder.deviceId != usbDevice.getDeviceId()) return;
                    // The SDK is notified first, then the holder is released and the adapter's
                    // reference dropped.
                    SDK.EdsDetachedCameraUSB();
                    existingHolder.release();
                    adapter.deviceHolder = null;
                }
                return;
            }
            default: {
                IptcData iptc = (IptcData) o;
                // Read once before the switch. It may be null, which both clearing branches check.
                ArrayList iptcFiles = iptc.bleCameraList;
                String action = intent.getAction();
                if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // Integer.MIN_VALUE stands in for a missing extra and matches no case, so such
                    // intents do nothing.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    switch (state) {
                        // The values are the BluetoothAdapter states (10 off, 11 turning on, 12
                        // on, 13 turning off). Only the settled states 10 and 12 reset the lists.
                        case 10: {
                            IptcData.log("DeviceState: Bluetooth off [Clear DetectList]");
                            iptc.clearDetectList();
                            if (iptcFiles != null) {
                                IptcData.log(" - reset ConnectBleCamera List -");
                                iptcFiles.clear();
                            }
                            break;
                        }
                        case 11:
                            IptcData.log("DeviceState: Turning Bluetooth on...");
                            break;
                        case 12: {
                            IptcData.log("DeviceState: Bluetooth on [Clear DetectList]");
                            iptc.clearDetectList();
                            if (iptcFiles != null) {
                                IptcData.log(" - reset ConnectBleCamera List -");
                                iptcFiles.clear();
                            }
                            break;
                        }
                        case 13:
                            IptcData.log("DeviceState: Turning Bluetooth off...");
                            break;
                    }
                }
            }
        }
    }
}
