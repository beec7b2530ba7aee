/*
 * Seven transfer states; StateCodeMap assigns their integer codes, which differ from these
 * ordinals.
 */
package app.transfer;

public enum TransferState {
    INITIAL,
    WAITING,
    RUNNING,
    COMPLETED_SUCCESS,
    COMPLETED_FAILURE,
    COMPLETED_SKIP,
    CANCELED
}
