package app.callback;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import app.analytics.ConstantFlagSupplier;
import app.camera2.ConnectionManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A Runnable that calls the callback again with the current UTC time, unless a
 * camera session is active or the connected camera reports a status from 4 to 7.
 */
public final class DelayedCameraCheck implements Runnable {
    public final ConstantFlagSupplier callback;
    public final int retryCount;
    public final int sessionId;
    public final int slot;

    public DelayedCameraCheck(ConstantFlagSupplier callback, int retryCount, int sessionId, int slot) {
        this.callback = callback;
        this.retryCount = retryCount;
        this.sessionId = sessionId;
        this.slot = slot;
    }

    @Override
    public final void run() {
        // Skip when a camera session is already active.
        boolean isActive = ConnectionManager.isCameraSessionActive();
        if (!isActive) {
            // Also skip when the connected camera reports one of the statuses 4 to 7.
            EOSCore eosCore = EOSCore.sharedInstance;
            EOSCamera camera = eosCore.connectedCamera;

            boolean isBusyOrDisconnected = false;
            if (camera != null && camera.sessionOpen) {
                int status = camera.deviceStatus;
                // A camera that is not present or has no open session never blocks the retry.
                if (status == 4 || status == 5 || status == 6 || status == 7) {
                    isBusyOrDisconnected = true;
                }
            }

            if (!isBusyOrDisconnected) {
                Calendar utcCal =
                    Calendar.getInstance(
                        TimeZone.getTimeZone("UTC"));

                // Retry the original operation with an incremented count.
                this.callback.sendDateTimeToCamera(
                    utcCal,
                    this.retryCount,
                    this.sessionId,
                    this.slot + 1);
            }
        }
    }
}
