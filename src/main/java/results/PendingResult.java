/*
 * Records only the first exception passed to fail.
 */
package results;

/**
 * The caller's side of a pending Play services call (a TaskCompletionSource) as the merged code
 * uses it: fail completes it with an exception, once; later calls are ignored.
 */
public final class PendingResult {
    public Exception exception;

    public final void fail(Exception e) {
        synchronized (this) {
            // The lock stops two racing calls from both storing. fail(null) stores nothing, so a
            // later call can still set the exception.
            if (this.exception == null) {
                this.exception = e;
            }
        }
    }
}
