/*
 * A callback that is told which session config failed and with what error code.
 */
package app.cameraimpl;

/** CameraX's session-config error listener, told when a session of its config fails. */
public interface ErrorListener {
    void onError(SessionConfiguration sessionConfig, int error);
}
