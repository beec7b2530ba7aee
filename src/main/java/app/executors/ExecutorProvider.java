/*
 * Creates the MainExecutor on the first call and returns that one instance afterwards;
 * synchronized on the class, so racing first calls still build only one.
 */
package app.executors;

import app.executor.MainExecutor;

/** CameraX's executors: the shared main-thread one. */
public final class ExecutorProvider {
    private static MainExecutor mainThread;

    public static synchronized MainExecutor mainThreadExecutor() {
        if (mainThread == null) {
            mainThread = new MainExecutor();
        }
        return mainThread;
    }
}
