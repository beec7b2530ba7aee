/*
 * Polls the given storage from a background thread until it is ready or the camera session ends.
 * It then delivers the storage, or null, to the callback on the activity's UI thread.
 */
package autotransfer;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.VolumeHandle;

import completion.CompletionCallback;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;

/**
 * Background step of the auto transfer to the smartphone made as (screen, callback, storage,
 * kind): waits (up to 5 s) until the camera's storage is ready, then hands the storage (or null
 * when the camera went away) to the callback on the UI thread.
 */
public final class TransferWorker implements Runnable {
    public final MIXShootAutoTransferActivity activity;
    public final CompletionCallback callback;
    public final VolumeHandle storage;
    public final int kind;

    public TransferWorker(MIXShootAutoTransferActivity activity, CompletionCallback callback, VolumeHandle storage, int kind) {
        this.activity = activity;
        this.callback = callback;
        this.storage = storage;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean ready = false;
        // 50 tries 100 ms apart give at most about 5 seconds of waiting.
        for (int i = 0; i < 50 && !ready; i++) {
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            // A missing camera or a closed session ends the wait at once, with ready still false.
            if (camera == null || !camera.sessionOpen) {
                break;
            }
            // Either flag counts as ready.
            ready = storage.isReady() || storage.accessible;
            if (!ready) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // The sleep runs only while ready is false, so an interrupt ends the wait and
                    // null is delivered.
                    break;
                }
            }
        }
        // Timing out, losing the session and an interrupt all give null.
        final VolumeHandle result = ready ? storage : null;
        // The callback runs once on the UI thread, whatever the outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.complete(result);
            }
        });
    }
}
