/*
 * Runnable holding a job kind and its target, both fixed at construction, for hand-off to a
 * background executor.
 */
package tasks;

/**
 * Background job that the obfuscator merged from small lambdas: kind picks the job and target is
 * what it works on; kind 10 is the notice check of a NoticeChecker, which has nothing to fetch.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
    }
}
