/*
 * Unchecked exception that carries a CameraResult in error and uses that result's toString as its
 * message. Each static helper builds one and throws it when its check fails; tasks catch it and
 * copy error into their result.
 */
package com.fenrovex.eos;

public final class SdkException extends RuntimeException {
    public CameraResult error;

    public SdkException(String message) {
        super(message);
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            // A null argument always maps to the same fixed kind 1 result.
            CameraResult cameraResult = new CameraResult(1, 268435472);
            SdkException sdkException = new SdkException(cameraResult.toString());
            sdkException.error = cameraResult;
            throw sdkException;
        }
    }

    public static void requireNonNullWith(Object obj, CameraResult cameraResult) {
        if (obj == null) {
            SdkException sdkException = new SdkException(cameraResult.toString());
            sdkException.error = cameraResult;
            throw sdkException;
        }
    }

    /**
     * Zero means success; any other SDK code is thrown wrapped in a kind 3 result with that code.
     */
    public static void checkSdkResult(int result) {
        if (result != 0) {
            CameraResult cameraResult = new CameraResult(3, result);
            SdkException sdkException = new SdkException(cameraResult.toString());
            sdkException.error = cameraResult;
            throw sdkException;
        }
    }

    public static void throwIf(boolean condition, CameraResult cameraResult) {
        if (condition) {
            SdkException sdkException = new SdkException(cameraResult.toString());
            sdkException.error = cameraResult;
            throw sdkException;
        }
    }
}
