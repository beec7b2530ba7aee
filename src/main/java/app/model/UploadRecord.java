/*
 * Holds one upload's details as fifteen boxed fields, set through a single constructor that takes
 * every field. equals and hashCode compare and hash those same fields through Objects, so two
 * records match only when every field matches, nulls included.
 */
package app.model;

import java.util.Objects;

/**
 * Mutable apart from uploadedFileSize and uploadedFileShootingDate. All fifteen fields feed equals and hashCode, so
 * mutation breaks hash lookups.
 */
public final class UploadRecord
{
    /**
     * Final, so it is set once, in the constructor.
     */
    public final Long uploadedFileSize;
    public String uploadId;
    public String fileId;
    public String serverId;
    public Long uploadedAt;
    public String uploadedFileName;
    public Integer imageQuality;
    public Integer maxLongSide;
    public Integer uploadResultType;
    public String parentUploadId;
    public Integer isRetransferred;
    public Integer uploadFileType;
    public Integer errorCode;
    public Integer nativeErrorCode;
    public final Long uploadedFileShootingDate;

    /**
     * Arguments map one to one onto the fields of the same name. uploadedFileSize comes second to
     * last in the argument list, although it is declared first among the fields.
     */
    public UploadRecord(String uploadId, String fileId, String serverId, Long uploadedAt,
                        String uploadedFileName, Integer imageQuality, Integer maxLongSide, Integer uploadResultType,
                        String parentUploadId, Integer isRetransferred, Integer uploadFileType, Integer errorCode,
                        Integer nativeErrorCode, Long uploadedFileSize, Long uploadedFileShootingDate)
    {
        // Every default, including uploadResultType 5, is overwritten below. A null argument leaves that
        // field null, not at its default.
        this.uploadId = "";
        this.fileId = "";
        this.serverId = "";
        this.uploadedAt = 0L;
        this.uploadedFileName = "";
        this.imageQuality = null;
        this.maxLongSide = null;
        this.uploadResultType = 5;
        this.parentUploadId = "";
        this.isRetransferred = 0;
        this.uploadFileType = 0;
        this.errorCode = 0;
        this.nativeErrorCode = 0;
        this.uploadId = uploadId;
        this.fileId = fileId;
        this.serverId = serverId;
        this.uploadedAt = uploadedAt;
        this.uploadedFileName = uploadedFileName;
        this.imageQuality = imageQuality;
        this.maxLongSide = maxLongSide;
        this.uploadResultType = uploadResultType;
        this.parentUploadId = parentUploadId;
        this.isRetransferred = isRetransferred;
        this.uploadFileType = uploadFileType;
        this.errorCode = errorCode;
        this.nativeErrorCode = nativeErrorCode;
        // The two final fields get no default first, because a final field can be assigned only
        // once.
        this.uploadedFileSize = uploadedFileSize;
        this.uploadedFileShootingDate = uploadedFileShootingDate;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Exact class match. Since UploadRecord is final, this acts like instanceof, and null
        // gives false.
        if (obj != null && UploadRecord.class == obj.getClass()) {
            UploadRecord uploadRecord = (UploadRecord) obj;
            return Objects.equals(this.uploadId, uploadRecord.uploadId)
                    && Objects.equals(this.fileId, uploadRecord.fileId)
                    && Objects.equals(this.serverId, uploadRecord.serverId)
                    && Objects.equals(this.uploadedAt, uploadRecord.uploadedAt)
                    && Objects.equals(this.uploadedFileName, uploadRecord.uploadedFileName)
                    && Objects.equals(this.imageQuality, uploadRecord.imageQuality)
                    && Objects.equals(this.maxLongSide, uploadRecord.maxLongSide)
                    && Objects.equals(this.uploadResultType, uploadRecord.uploadResultType)
                    && Objects.equals(this.parentUploadId, uploadRecord.parentUploadId)
                    && Objects.equals(this.isRetransferred, uploadRecord.isRetransferred)
                    && Objects.equals(this.uploadFileType, uploadRecord.uploadFileType)
                    && Objects.equals(this.errorCode, uploadRecord.errorCode)
                    && Objects.equals(this.nativeErrorCode, uploadRecord.nativeErrorCode)
                    && Objects.equals(this.uploadedFileSize, uploadRecord.uploadedFileSize)
                    && Objects.equals(this.uploadedFileShootingDate, uploadRecord.uploadedFileShootingDate);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Objects.hash takes the fields in the same order as equals, with null counting as 0, so
        // equal records always hash alike.
        return Objects.hash(uploadId, fileId, serverId, uploadedAt, uploadedFileName, imageQuality,
                maxLongSide, uploadResultType, parentUploadId, isRetransferred, uploadFileType, errorCode,
                nativeErrorCode, uploadedFileSize, uploadedFileShootingDate);
    }
}
