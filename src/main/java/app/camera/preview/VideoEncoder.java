/*
 * Queues work on one single-thread executor, so submitted tasks run one at a time in submission
 * order, and each release runs even when its task throws.
 */
package app.camera.preview;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CameraX's video encoder as the merged output callback of app.database.DialogCancelListener
 * (kind 9) uses it: once released it takes no frames; otherwise a frame's task runs on the
 * encoder's own thread, and its release task after it.
 */
public final class VideoEncoder {
    /**
     * Starts false; submit never reads it, so callers check it before submitting.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);
    public final Executor executor = Executors.newSingleThreadExecutor();

    public final void submit(Runnable task, Runnable release) {
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                release.run();
            }
        });
    }
}
