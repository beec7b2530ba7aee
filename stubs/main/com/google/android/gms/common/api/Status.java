package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status (play-services-basement is not on Maven Central): the result
 * code of a Play services call. Only what the app's merged code uses.
 */
public final class Status {
    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
