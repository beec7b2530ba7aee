/*
 * Process-wide singleton with a started flag. isCheckNeeded always returns false, so callers never
 * go on to run a check.
 */
package analytics;

/**
 * Checks once per process for news about the app. The server it would ask is not part of this
 * tree, so there is never anything to check.
 */
public final class AppInfoChecker {
    public static final AppInfoChecker instance = new AppInfoChecker();

    public boolean started = false;

    public static boolean isCheckNeeded() {
        return false;
    }
}
