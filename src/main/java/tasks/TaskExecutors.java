package tasks;

import common.PrimaryExecutor;
import common.SecondaryExecutor;

/**
 * Two shared executors, created once when the class loads, with constructor arguments 1 and 2.
 */
public abstract class TaskExecutors {
  public static final PrimaryExecutor primaryExecutor = new PrimaryExecutor(1);
  public static final SecondaryExecutor secondaryExecutor = new SecondaryExecutor(2);
}
