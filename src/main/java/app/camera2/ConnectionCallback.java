/*
 * Callback for a connection attempt: notified when connecting starts and whenever its integer
 * status changes.
 */
package app.camera2;

public interface ConnectionCallback {
    void onConnecting();

    void onStatusChanged(int status);
}
