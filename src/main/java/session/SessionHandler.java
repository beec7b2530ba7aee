package session;

/**
 * CameraX's handler of a capture session's callbacks, kept beside the session by the merged
 * capture-callback role of app.database.LogFileWriter.
 */
public final class SessionHandler {
}
