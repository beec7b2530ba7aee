package app.callback;

import android.os.Handler;
import android.os.Looper;

import app.analytics.ConstantFlagSupplier;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;

/**
 * A callback listener that schedules a {@link DelayedCameraCheck} one second
 * after a camera result with code 129, as long as the retry count is below five.
 */
public final class RetryOnEventListener implements ErrorCallback {
    public final ConstantFlagSupplier callback;
    public final int retryCount;
    public final int sessionId;
    public final int slot;

    public RetryOnEventListener(ConstantFlagSupplier callback, int retryCount, int sessionId, int slot) {
        this.callback = callback;
        this.retryCount = retryCount;
        this.sessionId = sessionId;
        this.slot = slot;
    }

    @Override
    public final void onResult(CameraResult cameraResult) {
        // Only retry on result code 129.
        if (cameraResult.code == 129) {
            int currentRetry = this.retryCount;
            // Max retry count is 5.
            if (currentRetry < 5) {
                // Schedule a retry after a 1-second delay.
                new Handler(Looper.getMainLooper()).postDelayed(
                    new DelayedCameraCheck(
                        this.callback,
                        this.sessionId,
                        this.slot,
                        currentRetry
                    ), 1000);
            }
        }
    }
}
