/*
 * Holds one shared task list and executor for the whole process.
 */
package history;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Process-wide queue of background tasks and the executor that runs them; tasks is guarded by its
 * own lock.
 */
public final class BackgroundTaskManager {
    public static final BackgroundTaskManager instance = new BackgroundTaskManager();

    public final ArrayList tasks = new ArrayList();
    /**
     * Stays null until some caller assigns an executor.
     */
    public ExecutorService executor = null;
}
