/*
 * Immutable pair of an error category and a numeric code, with shared constants for common
 * outcomes. SUCCESS is category 1 with code 0, and every other constant here is category 1 with a
 * nonzero code.
 */
package com.fenrovex.eos;

public final class CameraResult {

    public static final CameraResult SUCCESS                = new CameraResult();
    public static final CameraResult ERROR_10000001       = new CameraResult(1, 0x10000001);
    public static final CameraResult ERROR_10000010       = new CameraResult(1, 0x10000010);
    public static final CameraResult ERROR_10000011       = new CameraResult(1, 0x10000011);
    public static final CameraResult ERROR_10000201       = new CameraResult(1, 0x10000201);
    public static final CameraResult ERROR_UNKNOWN         = new CameraResult(1, 0x100000ff);
    public static final CameraResult INVALID_OPERATION      = new CameraResult(1, 0x10000002);
    public static final CameraResult NOT_SUPPORTED          = new CameraResult(1, 0x10000003);

    public final int category;

    public final int code;

    public CameraResult() {
        category = 1;
        code = 0;
    }

    /**
     * Callers also build results in other categories, such as category 2 in the download and
     * template commands.
     */
    public CameraResult(int category, int code) {
        this.category = category;
        this.code = code;
    }
}
