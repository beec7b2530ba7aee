/*
 * Forwards task completion to one of three targets on a given Executor. The constructor picks mode
 * 0 for an AccountManager, 1 for a Callback and 2 for an AgreementCallback. In onComplete, mode 0
 * always posts an ActionRunnable with code 14, mode 1 posts a TaskRunnable with code 15 only when
 * the task failed, and mode 2 posts an ActionRunnable with code 15 only when it succeeded.
 */
package tasks;

import app.analytics.AgreementCallback;
import app.concurrent.ActionRunnable;
import app.database.AccountManager;
import app.task.TaskRunnable;

import java.util.concurrent.Executor;

public final class ExecutorOnCompleteListener implements OnCompleteListener {
  public final int mode;
  public final Object lock;
  public final Executor executor;
  public final Object target;

  public ExecutorOnCompleteListener(Executor executor, AccountManager accountManager) {
    this.mode = 0;
    this.lock = new Object();
    this.executor = executor;
    this.target = accountManager;
  }

  public ExecutorOnCompleteListener(Executor executor, Callback callback) {
    this.mode = 1;
    this.lock = new Object();
    this.executor = executor;
    this.target = callback;
  }


  public ExecutorOnCompleteListener(Executor executor, AgreementCallback callback) {
    this.mode = 2;
    this.lock = new Object();
    this.executor = executor;
    this.target = callback;
  }


  @Override
  public final void onComplete(Task task) {
    switch(this.mode) {
      case 0:
        synchronized (this.lock) {
        }
        this.executor.execute(new ActionRunnable(this, task, 14, false));
        return;
      case 1:
        if (!task.isSuccessful()) {
          synchronized (this.lock) {
          }
          this.executor.execute(new TaskRunnable(this, task, 15, false));
          return;
        }
        return;
      default: 
          if (task.isSuccessful()) {
          synchronized (this.lock) {
          }
          this.executor.execute(new ActionRunnable(this, task, 15, false));
        }
        return;
    }
  }
}
