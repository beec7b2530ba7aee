/*
 * Stand-in for Play services Tasks' DuplicateTaskCompletionException (play-services-tasks is not
 * on Maven Central): thrown when a task that is already complete is completed again.
 */
package com.google.android.gms.tasks;

public final class DuplicateTaskCompletionException extends IllegalStateException {
    public DuplicateTaskCompletionException(String message, Throwable cause) {
        super(message, cause);
    }
}
