/*
 * Wraps a final, initially empty raw list that callers fill directly.
 */
package app.transfer;

import java.util.ArrayList;

/**
 * One record of the transfer log: the tasks (TransferTask) logged together.
 */
public final class TransferLogRecord {
    public final ArrayList items = new ArrayList();
}
