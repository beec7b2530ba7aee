/*
 * An EnumMap that gives each of the seven TransferState values a fixed code from 0 to 6, in an
 * order different from their declaration: RUNNING is 0, WAITING 1, INITIAL 5 and CANCELED 6.
 */
package app.transfer;

import java.util.EnumMap;

public final class StateCodeMap extends EnumMap<TransferState, Integer> {
    public StateCodeMap(TransferManager self) {
        super(TransferState.class);
        owner = self;

        put(TransferState.RUNNING, 0);
        put(TransferState.WAITING, 1);
        put(TransferState.COMPLETED_FAILURE, 2);
        put(TransferState.COMPLETED_SUCCESS, 3);
        put(TransferState.COMPLETED_SKIP, 4);
        put(TransferState.INITIAL, 5);
        put(TransferState.CANCELED, 6);
    }

    public final TransferManager owner;
}
