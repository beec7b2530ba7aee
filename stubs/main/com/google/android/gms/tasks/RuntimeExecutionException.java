/*
 * Stand-in for Play services Tasks' RuntimeExecutionException (play-services-tasks is not on Maven
 * Central): what Task.getResult throws when the task failed; the cause is the failure.
 */
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
