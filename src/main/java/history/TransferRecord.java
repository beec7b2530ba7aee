/*
 * Immutable value describing one transfer history file, set once in the constructor.
 */
package history;

/**
 * One transfer history file: its name without extension, its job and whether it has expired.
 */
public final class TransferRecord {
    public final String fileName;
    public final String jobId;
    /**
     * Fixed at construction; nothing here checks it again later.
     */
    public final boolean expired;

    public TransferRecord(String fileName, String jobId, boolean expired) {
        this.fileName = fileName;
        this.jobId = jobId;
        this.expired = expired;
    }
}
