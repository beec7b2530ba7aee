/*
 * One eagerly built shared instance whose public busy flag starts false and is set and read
 * directly by callers.
 */
package setting;

/**
 * Whether the auto transfer panel is set up and working.
 */
public final class TransferState {
    public static final TransferState INSTANCE = new TransferState();
    public boolean busy = false;

    public static TransferState getInstance() {
        return INSTANCE;
    }
}
