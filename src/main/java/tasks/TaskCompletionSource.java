package tasks;

import com.google.android.gms.internal.measurement.e4_2;

import androidx.core.util.Preconditions;

/**
 * Producer side of a Task. The first setResult or setException wins and later calls are ignored,
 * whereas Task's own setters throw. Listeners are dispatched after the lock is released.
 */
public final class TaskCompletionSource {
  public final Task task;

  public TaskCompletionSource() {
    this.task = new Task(0);
  }

  // Completes the task with the exception unless it is already complete.
  public final void setException(Exception exception) {
    Task task = this.task;
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (task.lock) {
      if (task.completed) {
        return;
      }
      task.completed = true;
      task.exception = exception;
    }
    ((e4_2) task.dispatcher).onTaskComplete(task);
  }

  // Completes the task with the result unless it is already complete.
  public final void setResult(Object result) {
    Task task = this.task;
    synchronized (task.lock) {
      if (task.completed) {
        return;
      }
      task.completed = true;
      task.result = result;
    }
    ((e4_2) task.dispatcher).onTaskComplete(task);
  }
}
