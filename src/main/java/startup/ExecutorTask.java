/*
 * Runnable that branches on kind. For kind 14 it drains the manager's task list, taking each task
 * under the list's lock and running it after the lock is released; every other kind returns at
 * once.
 */
package startup;

import history.BackgroundTaskManager;

/**
 * Runnable that a background executor runs: kind picks the job and target is what it works on.
 * <ul>
 *   <li>14: runs the tasks queued in the BackgroundTaskManager, oldest first, until none is left</li>
 * </ul>
 */
public final class ExecutorTask implements Runnable {
    public final int kind;
    public final Object target;

    public ExecutorTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 14: {
                BackgroundTaskManager manager = (BackgroundTaskManager) this.target;
                while (true) {
                    Runnable task;
                    // The lock covers only the empty check and the removal, so tasks can be queued
                    // while one runs. If a task throws, run ends and the remaining tasks stay
                    // queued.
                    synchronized (manager.tasks) {
                        if (manager.tasks.isEmpty()) {
                            return;
                        }
                        task = (Runnable) manager.tasks.remove(0);
                    }
                    task.run();
                }
            }
            default:
                return;
        }
    }
}
