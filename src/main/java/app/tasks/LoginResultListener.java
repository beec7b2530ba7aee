/*
 * Declares one callback that receives an integer code; each implementer decides how to act on each
 * value.
 */
package app.tasks;

/**
 * The result listener of an FTP/SFTP login (connection test): the session task reports the
 * outcome as an error code (0 = logged in). MultiCallback is one (kind: the setting view's test).
 */
public interface LoginResultListener {
    void handleErrorCode(int code);
}
