package entity;

/**
 * One row of the files table (see its CREATE TABLE in AppDatabaseOpenHelper): an imported file with
 * its id (also the name of its folder under Imported), name, dates, sizes, edit flags, type code
 * and source camera.
 */
public final class FileRecord {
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
    public Long shootingDate;
    public Integer fileType;
    public String sourceId;
    public Long importedAt;
    public Long deletedAt;

    public FileRecord(String fileId, String fileName, Long creationDate, Long originalFileSize, String groupId,
                      Long editedFileSize, Integer isImageEdited, Integer isMetadataEdited,
                      Integer isRecordedBySmartphone, Long lastModifiedDate, Long shootingDate, Integer fileType,
                      String sourceId, Long importedAt, Long deletedAt) {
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
}
