/*
 * Takes an executor and a callback but keeps neither. onComplete only calls getClass on the task,
 * so a null task throws a NullPointerException.
 */
package tasks;

import app.analytics.AgreementCallback;

import java.util.concurrent.Executor;

public final class NoOpOnCompleteListener implements OnCompleteListener {
  public final Object lock;

  public NoOpOnCompleteListener(Executor executor, AgreementCallback callback) {
    this.lock = new Object();
  }

  @Override
  public final void onComplete(Task task) {
    task.getClass();
  }
}
