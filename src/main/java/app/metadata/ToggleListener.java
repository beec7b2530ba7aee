/*
 * Callback that receives one success-or-failure flag for each operation.
 */
package app.metadata;

/**
 * Told whether an operation that can succeed or fail succeeded.
 */
public interface ToggleListener {
    void onToggle(boolean enabled);
}
