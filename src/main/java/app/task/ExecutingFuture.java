/*
 * Extends Future with one method taking a command and an executor.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutingFuture extends Future {
    public void execute(Runnable command, Executor executor);
}
