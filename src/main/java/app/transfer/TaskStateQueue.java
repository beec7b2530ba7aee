package app.transfer;

/**
 * Marks the queue that a TaskExecutor posts the states of its tasks to.
 */
public interface TaskStateQueue {
}
