package app.transfer;

/**
 * Marks the object told when a transfer panel (the log panel) is closed.
 */
public interface TransferStateListener {
}
