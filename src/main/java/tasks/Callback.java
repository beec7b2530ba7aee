package tasks;

/**
 * Declares a single no-argument run() with no result.
 */
public interface Callback {
  public void run();
}
