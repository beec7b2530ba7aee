package app.analytics;

/**
 * Result codes with their numeric values.
 */
public enum ResultCode
{
    UNKNOWN(0),
    SUCCESS(1),
    FAILURE(2),
    BACKOFF(3);

    public final int code;

    /**
     * The numeric code is separate from ordinal(), so reordering constants keeps each code.
     */
    ResultCode(int code) {
        this.code = code;
    }
}
