package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException (play-services-basement is not on Maven Central): a
 * failed Play services call, carrying its Status.
 */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
        this.status = status;
    }
}
