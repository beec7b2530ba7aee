/*
 * Holds one transfer's path and size and its done, failed and cancelled flags.
 */
package app.transfer;

public final class TransferEntry {
    public boolean done;
    public boolean failed;
    public boolean cancelled;
    public String path;

    public long size;

    public TransferEntry() {
        super();
    }
}
