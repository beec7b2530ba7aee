/*
 * Process-wide singleton with a started flag. isCheckNeeded always returns false, so callers never
 * start a notice check.
 */
package analytics;

/**
 * Checks once per process for notices to the user. The server it would ask is not part of this
 * tree, so there is never anything to check.
 */
public final class NoticeChecker {
    public static final NoticeChecker instance = new NoticeChecker();

    public boolean started = false;

    public static boolean isCheckNeeded() {
        return false;
    }
}
