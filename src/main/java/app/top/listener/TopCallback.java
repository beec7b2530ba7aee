/*
 * Callback pair: onDone signals completion and onResult delivers a boolean outcome.
 */
package app.top.listener;

public interface TopCallback {
    void onDone();

    void onResult(boolean result);
}
