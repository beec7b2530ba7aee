package app.model;

import java.util.Date;
import java.util.Objects;

/**
 * A mutable record. equals and hashCode use all fifteen fields, so changing a field while the
 * record is a HashMap key or HashSet member leaves it unfindable.
 */
public final class FileRecord
{
    public String title;
    public String subtitle;
    public Long startTime;
    public Long endTime;
    public String status;
    public Long duration;
    public Integer priority;
    public Integer retries;
    public Integer progress;
    public Long createdAt;
    public Long updatedAt;
    public Integer code;
    public String message;
    public Long sizeBytes;
    public Long totalBytes;

    public FileRecord(String title, String subtitle, Long startTime, Long endTime, String status,
                      Long duration, Long createdAt, Long updatedAt, Integer code)
    {
        // The defaults are overwritten below. priority, retries, progress, message, sizeBytes and
        // totalBytes always end as 0, 0, 0, empty, 0 and null here.
        this.title = "";
        this.subtitle = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.status = null;
        this.duration = 0L;
        this.priority = 0;
        this.retries = 0;
        this.progress = 0;
        this.createdAt = 0L;
        this.updatedAt = null;
        this.code = 0;
        this.message = "";
        this.sizeBytes = 0L;
        this.totalBytes = null;
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.duration = duration;
        this.priority = 0;
        this.retries = 0;
        this.progress = 0;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.code = code;
        this.message = "";
        this.sizeBytes = 0L;
        this.totalBytes = null;
    }

    /**
     * duration takes endTime's value, status is null, and createdAt is the current time in
     * milliseconds. Two records built this way compare equal only if created in the same
     * millisecond.
     */
    public FileRecord(String title, String subtitle, Long startTime, Long endTime, Integer code)
    {
        this.title = "";
        this.subtitle = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.status = null;
        this.duration = 0L;
        this.priority = 0;
        this.retries = 0;
        this.progress = 0;
        this.createdAt = 0L;
        this.updatedAt = null;
        this.code = 0;
        this.message = "";
        this.sizeBytes = 0L;
        this.totalBytes = null;
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = null;
        this.duration = endTime;
        this.priority = 0;
        this.retries = 0;
        this.progress = 0;
        this.createdAt = new Date().getTime();
        this.updatedAt = null;
        this.code = code;
        this.message = "";
        this.sizeBytes = 0L;
        this.totalBytes = null;
    }

    /**
     * Copies references, not objects. Because the boxed and String fields are immutable,
     * reassigning a field on one record leaves the other unchanged. A null argument throws
     * NullPointerException.
     */
    public FileRecord(FileRecord fileRecord)
    {
        this.title = "";
        this.subtitle = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.status = null;
        this.duration = 0L;
        this.priority = 0;
        this.retries = 0;
        this.progress = 0;
        this.createdAt = 0L;
        this.updatedAt = null;
        this.code = 0;
        this.message = "";
        this.sizeBytes = 0L;
        this.totalBytes = null;
        this.title = fileRecord.title;
        this.subtitle = fileRecord.subtitle;
        this.startTime = fileRecord.startTime;
        this.endTime = fileRecord.endTime;
        this.status = fileRecord.status;
        this.duration = fileRecord.duration;
        this.priority = fileRecord.priority;
        this.retries = fileRecord.retries;
        this.progress = fileRecord.progress;
        this.createdAt = fileRecord.createdAt;
        this.updatedAt = fileRecord.updatedAt;
        this.code = fileRecord.code;
        this.message = fileRecord.message;
        this.sizeBytes = fileRecord.sizeBytes;
        this.totalBytes = fileRecord.totalBytes;
    }

    /**
     * Every field comes straight from an argument, nulls included. sizeBytes and totalBytes get no
     * default first, so they are exactly what the caller passes.
     */
    public FileRecord(String title, String subtitle, Long startTime, Long endTime, String status,
                      Long duration, Integer priority, Integer retries, Integer progress,
                      Long createdAt, Long updatedAt, Integer code, String message,
                      Long sizeBytes, Long totalBytes)
    {
        this.title = "";
        this.subtitle = "";
        this.startTime = 0L;
        this.endTime = 0L;
        this.status = null;
        this.duration = 0L;
        this.priority = 0;
        this.retries = 0;
        this.progress = 0;
        this.createdAt = 0L;
        this.updatedAt = null;
        this.code = 0;
        this.message = "";
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.duration = duration;
        this.priority = priority;
        this.retries = retries;
        this.progress = progress;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.code = code;
        this.message = message;
        this.sizeBytes = sizeBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Only an exact FileRecord class matches; null gives false.
        if (obj != null && FileRecord.class == obj.getClass()) {
            FileRecord fileRecord = (FileRecord) obj;
            // Objects.equals treats two nulls as equal but null and 0 as different, so updatedAt
            // null never equals updatedAt 0.
            return Objects.equals(this.title, fileRecord.title)
                    && Objects.equals(this.subtitle, fileRecord.subtitle)
                    && Objects.equals(this.startTime, fileRecord.startTime)
                    && Objects.equals(this.endTime, fileRecord.endTime)
                    && Objects.equals(this.status, fileRecord.status)
                    && Objects.equals(this.duration, fileRecord.duration)
                    && Objects.equals(this.priority, fileRecord.priority)
                    && Objects.equals(this.retries, fileRecord.retries)
                    && Objects.equals(this.progress, fileRecord.progress)
                    && Objects.equals(this.createdAt, fileRecord.createdAt)
                    && Objects.equals(this.updatedAt, fileRecord.updatedAt)
                    && Objects.equals(this.code, fileRecord.code)
                    && Objects.equals(this.message, fileRecord.message)
                    && Objects.equals(this.sizeBytes, fileRecord.sizeBytes)
                    && Objects.equals(this.totalBytes, fileRecord.totalBytes);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same fields as equals, so equal records hash alike. A null field hashes as 0.
        return Objects.hash(title, subtitle, startTime, endTime, status, duration,
                priority, retries, progress, createdAt, updatedAt, code,
                message, sizeBytes, totalBytes);
    }
}
