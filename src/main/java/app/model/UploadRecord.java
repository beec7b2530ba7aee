package app.model;

import java.util.Objects;

/**
 * Mutable apart from sizeBytes and totalBytes. All fifteen fields feed equals and hashCode, so
 * mutation breaks hash lookups.
 */
public final class UploadRecord
{
    public final Long sizeBytes;
    public String title;
    public String subtitle;
    public String caption;
    public Long timestamp;
    public String status;
    public Integer priority;
    public Integer retries;
    public Integer maxRetries;
    public String message;
    public Integer progress;
    public Integer code;
    public Integer level;
    public Integer version;
    public final Long totalBytes;

    public UploadRecord(String title, String subtitle, String caption, Long timestamp,
                        String status, Integer priority, Integer retries, Integer maxRetries,
                        String message, Integer progress, Integer code, Integer level,
                        Integer version, Long sizeBytes, Long totalBytes)
    {
        // Every default, including maxRetries 5, is overwritten below. A null argument leaves that
        // field null, not at its default.
        this.title = "";
        this.subtitle = "";
        this.caption = "";
        this.timestamp = 0L;
        this.status = "";
        this.priority = null;
        this.retries = null;
        this.maxRetries = 5;
        this.message = "";
        this.progress = 0;
        this.code = 0;
        this.level = 0;
        this.version = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.timestamp = timestamp;
        this.status = status;
        this.priority = priority;
        this.retries = retries;
        this.maxRetries = maxRetries;
        this.message = message;
        this.progress = progress;
        this.code = code;
        this.level = level;
        this.version = version;
        // The final fields are assigned only here, straight from the arguments, and may be null.
        this.sizeBytes = sizeBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Only an exact UploadRecord class matches; null gives false. Two null fields count as
        // equal, but null and 0 do not.
        if (obj != null && UploadRecord.class == obj.getClass()) {
            UploadRecord uploadRecord = (UploadRecord) obj;
            return Objects.equals(this.title, uploadRecord.title)
                    && Objects.equals(this.subtitle, uploadRecord.subtitle)
                    && Objects.equals(this.caption, uploadRecord.caption)
                    && Objects.equals(this.timestamp, uploadRecord.timestamp)
                    && Objects.equals(this.status, uploadRecord.status)
                    && Objects.equals(this.priority, uploadRecord.priority)
                    && Objects.equals(this.retries, uploadRecord.retries)
                    && Objects.equals(this.maxRetries, uploadRecord.maxRetries)
                    && Objects.equals(this.message, uploadRecord.message)
                    && Objects.equals(this.progress, uploadRecord.progress)
                    && Objects.equals(this.code, uploadRecord.code)
                    && Objects.equals(this.level, uploadRecord.level)
                    && Objects.equals(this.version, uploadRecord.version)
                    && Objects.equals(this.sizeBytes, uploadRecord.sizeBytes)
                    && Objects.equals(this.totalBytes, uploadRecord.totalBytes);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Uses the same fields as equals, so equal records hash alike. A null field hashes as 0.
        return Objects.hash(title, subtitle, caption, timestamp, status, priority,
                retries, maxRetries, message, progress, code, level,
                version, sizeBytes, totalBytes);
    }
}
