/*
 * Immutable triple of file id, expiry flag and upload id, fixed at construction and read through
 * public final fields.
 */
package app.gallery;

/**
 * One upload history row as the history clean-up looks at it: its file, whether it is older than
 * the retention period, and its upload id.
 */
public final class HistoryEntry {
    public final String fileId;
    public final boolean expired;
    public final String uploadId;

    public HistoryEntry(String fileId, boolean expired, String uploadId) {
        this.fileId = fileId;
        this.expired = expired;
        this.uploadId = uploadId;
    }
}
