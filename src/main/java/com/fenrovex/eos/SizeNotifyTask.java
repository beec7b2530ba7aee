/*
 * Tells the SDK the sizes of a partial data transfer for the camera's session, either inline or on
 * a one-off background thread.
 */
package com.fenrovex.eos;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SizeNotifyTask extends CameraTaskBase {
    public final long chunkSize;
    public final long totalSize;
    public final BackgroundTask worker;

    @Override
    public final void execute() {
        // When async, the worker runs on a new single-thread executor. shutdown lets that one task
        // finish and then ends the thread, so execute returns at once.
        if (async.get()) {
            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
            newSingleThreadExecutor.execute(this.worker);
            newSingleThreadExecutor.shutdown();
            return;
        }
        this.worker.run();
    }

    public SizeNotifyTask(EOSCamera camera, long totalSize) {
        super(camera);
        this.worker = new BackgroundTask(4, this);
        // Fixed at 100; only totalSize comes from the caller.
        this.chunkSize = 100L;
        this.totalSize = totalSize;
    }

    @Override
    public final void doWork() {
        try {
            // A non-zero SDK return becomes a kind 3 result through checkSdkResult; a null camera
            // ends up as ERROR_UNKNOWN.
            SdkException.checkSdkResult(SDK.EdsNotifySizeOfPartialDataTransfer(this.camera.sessionRef, this.chunkSize, this.totalSize));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception ignored) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
