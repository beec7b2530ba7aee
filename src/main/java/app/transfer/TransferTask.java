/*
 * Mutable record of one transfer: names, result and attempt counters, paths, byte counts and
 * protocol. Equality and hashing cover every field except transferType.
 */
package app.transfer;

import java.util.Objects;

import app.ftp.Protocol;
import app.util.LayoutModes;

public final class TransferTask {
    public String fileName;
    public String displayName = "";
    public String errorText = null;
    public long createdAt;
    public int attemptCount = 0;
    /**
     * Starts at -1, which TaskCompletion posts as code 8, or as 14 when attemptCount is 20.
     */
    public int resultCode = -1;
    public int flags = 0;
    public String localPath = null;
    public String targetDir = null;
    public String hash = null;
    public int priority = 1;
    public long bytesDone = 0;
    public long bytesTotal;
    public Protocol transferType = Protocol.UNKNOWN;

    public TransferTask(String fileName) {
        // Delegates with an empty display name, so the display name becomes the file name.
        this(fileName, "");
    }

    public TransferTask(String fileName, String displayName) {
        this.fileName = fileName;
        // Stores the construction time in epoch milliseconds. Because equals includes it, two
        // tasks built for the same file in different milliseconds are unequal.
        this.createdAt = System.currentTimeMillis();
        // An empty display name falls back to the file name; a null one throws
        // NullPointerException here.
        this.displayName = displayName.isEmpty() ? fileName : displayName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TransferTask.class != o.getClass()) {
            return false;
        }
        TransferTask obj = (TransferTask) o;
        return Objects.equals(this.fileName, obj.fileName)
                && Objects.equals(this.displayName, obj.displayName)
                && this.errorText == obj.errorText
                && this.attemptCount == obj.attemptCount
                && this.resultCode == obj.resultCode
                && this.flags == obj.flags
                && Objects.equals(this.localPath, obj.localPath)
                && Objects.equals(this.targetDir, obj.targetDir)
                && Objects.equals(this.hash, obj.hash)
                && this.priority == obj.priority
                && this.bytesDone == obj.bytesDone
                && this.bytesTotal == obj.bytesTotal
                && this.createdAt == obj.createdAt;
    }

    @Override
    public final int hashCode() {
        // Lists the fields in the same order as equals; priority goes through LayoutModes.hashKey
        // here, while equals compares it raw.
        return Objects.hash(this.fileName, this.displayName, this.errorText, this.attemptCount, this.resultCode, this.flags, this.localPath, this.targetDir, this.hash, LayoutModes.hashKey(this.priority), Long.valueOf(this.bytesDone), Long.valueOf(this.bytesTotal), Long.valueOf(this.createdAt));
    }
}
