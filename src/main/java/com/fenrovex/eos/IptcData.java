/*
 * Keeps two Bluetooth camera lists and a debug logger tagged EOSBle. detectList is final and is
 * cleared under the instance lock, while bleCameraList can be replaced as a whole.
 */
package com.fenrovex.eos;

import android.util.Log;

import java.util.ArrayList;

/**
 * The Bluetooth side of camera detection that DeviceStateReceiver reports adapter changes to: the
 * cameras found over Bluetooth and those connected over it.
 */
public final class IptcData {
    public final ArrayList detectList = new ArrayList();
    public ArrayList bleCameraList = new ArrayList();

    public static void log(String message) {
        Log.d("EOSBle", message);
    }

    public final synchronized void clearDetectList() {
        this.detectList.clear();
    }
}
