/*
 * Runnable that holds a checker and a kind. Its run body is empty, so starting it never changes
 * the checker's state.
 */
package analytics;

/**
 * The background run of an AppInfoChecker: kind 2 is the start-up check; it ends the run.
 */
public final class AppInfoCheckTask implements Runnable {
    public final AppInfoChecker checker;
    public final int kind;

    public AppInfoCheckTask(AppInfoChecker checker, int kind) {
        this.checker = checker;
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
