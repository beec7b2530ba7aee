/*
 * A message handler on the given looper. It turns one message code into an SDK event fetch for the
 * connected camera and ignores every other code.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The handler EOSCore gives the SDK for its PTP event requests: a message PTP_EVENT_REQUEST asks
 * the app to fetch the connected camera's pending event (arg1 the event code).
 */
public final class CheckedChangeListener extends Handler {
    public static final int PTP_EVENT_REQUEST = 49409;
    /**
     * Held weakly so the handler does not keep the core alive. A null or cleared reference turns
     * every message into a no-op.
     */
    public WeakReference owner;

    public CheckedChangeListener(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != PTP_EVENT_REQUEST || this.owner == null) {
            return;
        }
        EOSCore core = (EOSCore) this.owner.get();
        if (core == null) {
            return;
        }
        EOSCamera camera = core.connectedCamera;
        // With no connected camera, or a session ref of 0, nothing is fetched.
        if (camera != null && camera.sessionRef != 0L) {
            SDK.EdsGetPtpCameraEvent(camera.sessionRef, message.arg1);
        }
    }
}
