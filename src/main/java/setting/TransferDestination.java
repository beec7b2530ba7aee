/*
 * Each constant carries an explicit stored code, so reordering the constants would not change what
 * is written or read.
 */
package setting;

/**
 * Destination of the auto transfer as stored in AUTO_TRANSFER_DEFAULT_TRANSFER_TO: 0 the
 * servers, 1 the smartphone.
 */
public enum TransferDestination {
    SERVER(0),
    SMARTPHONE(1);

    public final int code;

    TransferDestination(int code) {
        this.code = code;
    }
}
