/*
 * Posts every command to a Handler bound to the main looper, so commands run on the main thread in
 * posting order, never inline.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** CameraX's main-thread executor: runs each task on the main looper. */
public final class MainExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
