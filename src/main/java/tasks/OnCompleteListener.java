/*
 * Receives a Task through onComplete. ExecutorOnCompleteListener and NoOpOnCompleteListener
 * implement it.
 */
package tasks;

public interface OnCompleteListener {
  public void onComplete(Task task);
}
