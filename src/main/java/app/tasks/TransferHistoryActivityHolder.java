/*
 * Keeps a final reference to a transfer history activity, fixed when the holder is constructed.
 */
package app.tasks;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;

/**
 * 單一任務類別：持有 transfer history Activity 參考。
 */
public final class TransferHistoryActivityHolder {
    public final MIXTransferHistoryActivity activity;

    public TransferHistoryActivityHolder(MIXTransferHistoryActivity activity) {
        this.activity = activity;
    }
}
