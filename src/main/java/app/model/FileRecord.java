/*
 * Holds one file's metadata as fifteen public, mutable boxed fields, compared by value over all of
 * them. Two constructors take some fields and fix the rest, one takes every field, and one copies
 * another record. Each constructor first assigns defaults and then overwrites them. equals and
 * hashCode use the same fifteen fields through Objects, so records match only when every field
 * matches, nulls included. Changing a field of a record held in a hash-based collection makes it
 * unfindable there.
 */
package app.model;

import java.util.Date;
import java.util.Objects;

public final class FileRecord
{
    public String fileId;
    public String fileName;
    public Long creationDate;
    public Long originalFileSize;
    public String groupId;
    public Long editedFileSize;
    public Integer isImageEdited;
    public Integer isMetadataEdited;
    public Integer isRecordedBySmartphone;
    public Long lastModifiedDate;
    /**
     * shootingDate defaults to null, unlike the other Long dates, which default to 0.
     */
    public Long shootingDate;
    public Integer fileType;
    public String sourceId;
    public Long importedAt;
    /**
     * deletedAt defaults to null, while importedAt defaults to 0.
     */
    public Long deletedAt;

    /**
     * editedFileSize is taken as given, separately from originalFileSize. groupId and shootingDate
     * keep whatever the caller passes, null included.
     */
    public FileRecord(String fileId, String fileName, Long creationDate, Long originalFileSize, String groupId,
                      Long editedFileSize, Long lastModifiedDate, Long shootingDate, Integer fileType)
    {
        // The defaults are overwritten below. isImageEdited, isMetadataEdited, isRecordedBySmartphone, sourceId, importedAt and
        // deletedAt always end as 0, 0, 0, empty, 0 and null here.
        this.fileId = "";
        this.fileName = "";
        this.creationDate = 0L;
        this.originalFileSize = 0L;
        this.groupId = null;
        this.editedFileSize = 0L;
        this.isImageEdited = 0;
        this.isMetadataEdited = 0;
        this.isRecordedBySmartphone = 0;
        this.lastModifiedDate = 0L;
        this.shootingDate = null;
        this.fileType = 0;
        this.sourceId = "";
        this.importedAt = 0L;
        this.deletedAt = null;
        // Each argument replaces its default, so a null argument leaves its field null rather than
        // at the default.
        this.fileId = fileId;
        this.fileName = fileName;
        this.creationDate = creationDate;
        this.originalFileSize = originalFileSize;
        this.groupId = groupId;
        this.editedFileSize = editedFileSize;
        this.isImageEdited = 0;
        this.isMetadataEdited = 0;
        this.isRecordedBySmartphone = 0;
        this.lastModifiedDate = lastModifiedDate;
        this.shootingDate = shootingDate;
        this.fileType = fileType;
        this.sourceId = "";
        this.importedAt = 0L;
        this.deletedAt = null;
    }

    /**
     * editedFileSize takes originalFileSize's value, groupId is null, and lastModifiedDate is the current time in
     * milliseconds. Two records built this way compare equal only if created in the same
     * millisecond.
     */
    public FileRecord(String fileId, String fileName, Long creationDate, Long originalFileSize, Integer fileType)
    {
        this.fileId = "";
        this.fileName = "";
        this.creationDate = 0L;
        this.originalFileSize = 0L;
        this.groupId = null;
        this.editedFileSize = 0L;
        this.isImageEdited = 0;
        this.isMetadataEdited = 0;
        this.isRecordedBySmartphone = 0;
        this.lastModifiedDate = 0L;
        this.shootingDate = null;
        this.fileType = 0;
        this.sourceId = "";
        this.importedAt = 0L;
        this.deletedAt = null;
        this.fileId = fileId;
        this.fileName = fileName;
        this.creationDate = creationDate;
        this.originalFileSize = originalFileSize;
        this.groupId = null;
        // Both size fields hold the same Long value, so the record starts as unedited in size.
        this.editedFileSize = originalFileSize;
        this.isImageEdited = 0;
        this.isMetadataEdited = 0;
        this.isRecordedBySmartphone = 0;
        this.lastModifiedDate = new Date().getTime();
        this.shootingDate = null;
        this.fileType = fileType;
        this.sourceId = "";
        this.importedAt = 0L;
        this.deletedAt = null;
    }

    /**
     * Copies each field reference. Long, Integer and String values cannot change, so later
     * assignments on either record leave the other untouched. The copy equals the source until
     * either record changes. A null argument throws NullPointerException at the first field read.
     */
    public FileRecord(FileRecord fileRecord)
    {
        // None of these defaults survive; every field is overwritten from the source record below.
        this.fileId = "";
        this.fileName = "";
        this.creationDate = 0L;
        this.originalFileSize = 0L;
        this.groupId = null;
        this.editedFileSize = 0L;
        this.isImageEdited = 0;
        this.isMetadataEdited = 0;
        this.isRecordedBySmartphone = 0;
        this.lastModifiedDate = 0L;
        this.shootingDate = null;
        this.fileType = 0;
        this.sourceId = "";
        this.importedAt = 0L;
        this.deletedAt = null;
        this.fileId = fileRecord.fileId;
        this.fileName = fileRecord.fileName;
        this.creationDate = fileRecord.creationDate;
        this.originalFileSize = fileRecord.originalFileSize;
        this.groupId = fileRecord.groupId;
        this.editedFileSize = fileRecord.editedFileSize;
        this.isImageEdited = fileRecord.isImageEdited;
        this.isMetadataEdited = fileRecord.isMetadataEdited;
        this.isRecordedBySmartphone = fileRecord.isRecordedBySmartphone;
        this.lastModifiedDate = fileRecord.lastModifiedDate;
        this.shootingDate = fileRecord.shootingDate;
        this.fileType = fileRecord.fileType;
        this.sourceId = fileRecord.sourceId;
        this.importedAt = fileRecord.importedAt;
        this.deletedAt = fileRecord.deletedAt;
    }

    /**
     * Every field comes straight from an argument, nulls included. importedAt and deletedAt get no
     * default first, so they are exactly what the caller passes.
     */
    public FileRecord(String fileId, String fileName, Long creationDate, Long originalFileSize, String groupId,
                      Long editedFileSize, Integer isImageEdited, Integer isMetadataEdited, Integer isRecordedBySmartphone,
                      Long lastModifiedDate, Long shootingDate, Integer fileType, String sourceId,
                      Long importedAt, Long deletedAt)
    {
        this.fileId = "";
        this.fileName = "";
        this.creationDate = 0L;
        this.originalFileSize = 0L;
        this.groupId = null;
        this.editedFileSize = 0L;
        this.isImageEdited = 0;
        this.isMetadataEdited = 0;
        this.isRecordedBySmartphone = 0;
        this.lastModifiedDate = 0L;
        this.shootingDate = null;
        this.fileType = 0;
        this.sourceId = "";
        // The thirteen defaults above are all replaced here, so they affect nothing.
        this.fileId = fileId;
        this.fileName = fileName;
        this.creationDate = creationDate;
        this.originalFileSize = originalFileSize;
        this.groupId = groupId;
        this.editedFileSize = editedFileSize;
        this.isImageEdited = isImageEdited;
        this.isMetadataEdited = isMetadataEdited;
        this.isRecordedBySmartphone = isRecordedBySmartphone;
        this.lastModifiedDate = lastModifiedDate;
        this.shootingDate = shootingDate;
        this.fileType = fileType;
        this.sourceId = sourceId;
        this.importedAt = importedAt;
        this.deletedAt = deletedAt;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Exact class match. Since FileRecord is final, this acts like instanceof, and null gives
        // false.
        if (obj != null && FileRecord.class == obj.getClass()) {
            FileRecord fileRecord = (FileRecord) obj;
            // Objects.equals treats two nulls as equal but null and 0 as different, so shootingDate
            // null never equals shootingDate 0.
            return Objects.equals(this.fileId, fileRecord.fileId)
                    && Objects.equals(this.fileName, fileRecord.fileName)
                    && Objects.equals(this.creationDate, fileRecord.creationDate)
                    && Objects.equals(this.originalFileSize, fileRecord.originalFileSize)
                    && Objects.equals(this.groupId, fileRecord.groupId)
                    && Objects.equals(this.editedFileSize, fileRecord.editedFileSize)
                    && Objects.equals(this.isImageEdited, fileRecord.isImageEdited)
                    && Objects.equals(this.isMetadataEdited, fileRecord.isMetadataEdited)
                    && Objects.equals(this.isRecordedBySmartphone, fileRecord.isRecordedBySmartphone)
                    && Objects.equals(this.lastModifiedDate, fileRecord.lastModifiedDate)
                    && Objects.equals(this.shootingDate, fileRecord.shootingDate)
                    && Objects.equals(this.fileType, fileRecord.fileType)
                    && Objects.equals(this.sourceId, fileRecord.sourceId)
                    && Objects.equals(this.importedAt, fileRecord.importedAt)
                    && Objects.equals(this.deletedAt, fileRecord.deletedAt);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Objects.hash takes the same fifteen fields as equals, so equal records give equal
        // hashes. It folds the fields as 31 * h + each hash, with null counting as 0, so field
        // order changes the result.
        return Objects.hash(fileId, fileName, creationDate, originalFileSize, groupId, editedFileSize,
                isImageEdited, isMetadataEdited, isRecordedBySmartphone, lastModifiedDate, shootingDate, fileType,
                sourceId, importedAt, deletedAt);
    }
}
