/*
 * Callback contract with one run method that takes no arguments and returns nothing.
 */
package app.callback;

public interface Task {
    void run();
}
