/*
 * Turns one record object into the positional parameters of a single-row INSERT into one of four
 * tables: files, servers, sources or uploads. The kind passed to the constructor fixes the table
 * once. createQuery supplies the SQL text and bind fills its placeholders from the entity's public
 * fields, and both switch on the same kind. Each field is read as a boxed value and written with
 * bindNull when absent, bindText for strings or bindLong for numbers, so SQL NULL stays distinct
 * from zero or empty text. The instance holds no per-entity state, only the table choice.
 */
package app.database;

import androidx.room.EntityInsertAdapter;
import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.SourceRecord;
import app.model.UploadRecord;
import androidx.sqlite.SQLiteStatement;

/**
 * Binds one entity's fields to the positional parameters of the INSERT text returned by createQuery(). kind
 * selects the table: 0 files, 1 servers, 2 sources, anything else uploads. The binding order in bind
 * must match the column order in createQuery() for the same kind, or values land in the wrong columns.
 */
public final class InsertStatement extends EntityInsertAdapter {
    /**
     * The only field, and it is final, so an instance targets one table for its whole life and
     * createQuery always returns the same text for it.
     */
    public final int kind;

    /**
     * No range check is made: any int is accepted, and every value other than 0, 1 or 2 behaves
     * exactly as 3 would, in both bind and createQuery.
     */
    public InsertStatement(int kind) {
        this.kind = kind;
    }

    /**
     * Fills parameters 1 to n of a statement prepared from this same instance's createQuery(), in
     * column order, with indices starting at 1 as SQLite parameters do. The entity is cast to the
     * record class for kind as the first step, so the wrong record type throws ClassCastException
     * before anything is bound. A null entity passes the cast but throws NullPointerException on
     * the first field read.
     */
    @Override // androidx.room.EntityInsertAdapter
    public final void bind(SQLiteStatement stmt, Object entity) {
        switch (this.kind) {
            case 0: {
                FileRecord file = (FileRecord) entity;
                String fileId = file.fileId;
                // Every field follows this pattern: a null boxed value becomes SQL NULL through
                // bindNull, otherwise the unboxed value is bound. An absent value is therefore
                // never stored as 0 or as an empty string.
                if (fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, fileId);
                }
                String fileName = file.fileName;
                if (fileName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, fileName);
                }
                // Long fields are bound unchanged as 64-bit integers; for example, a creationDate
                // of 1000L goes in as 1000 at index 3, with no unit conversion here.
                Long creationDate = file.creationDate;
                if (creationDate == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, creationDate.longValue());
                }
                Long originalFileSize = file.originalFileSize;
                if (originalFileSize == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, originalFileSize.longValue());
                }
                String groupId = file.groupId;
                if (groupId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, groupId);
                }
                Long editedFileSize = file.editedFileSize;
                if (editedFileSize == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, editedFileSize.longValue());
                }
                // Integer fields are widened to long and bound with bindLong, and no mapping to 0
                // or 1 is done, so a flag-like field such as isImageEdited holding 2 is stored as
                // 2.
                Integer isImageEdited = file.isImageEdited;
                if (isImageEdited == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, isImageEdited.intValue());
                }
                Integer isMetadataEdited = file.isMetadataEdited;
                if (isMetadataEdited == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, isMetadataEdited.intValue());
                }
                Integer isRecordedBySmartphone = file.isRecordedBySmartphone;
                if (isRecordedBySmartphone == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, isRecordedBySmartphone.intValue());
                }
                Long lastModifiedDate = file.lastModifiedDate;
                if (lastModifiedDate == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, lastModifiedDate.longValue());
                }
                Long shootingDate = file.shootingDate;
                if (shootingDate == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, shootingDate.longValue());
                }
                Integer fileType = file.fileType;
                if (fileType == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, fileType.intValue());
                }
                // sourceId at index 13 holds the same kind of identifier that the sources branch
                // writes into source_id. bind only copies it and does not look it up.
                String sourceId = file.sourceId;
                if (sourceId == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindText(13, sourceId);
                }
                Long importedAt = file.importedAt;
                if (importedAt == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, importedAt.longValue());
                }
                // deleted_at is the last of the 15 parameters. The return in each branch ends
                // bind, doing the job a break would do in the switch.
                Long deletedAt = file.deletedAt;
                if (deletedAt == null) {
                    stmt.bindNull(15);
                    return;
                } else {
                    stmt.bindLong(15, deletedAt.longValue());
                    return;
                }
            }
            // Servers take three parameters: server_id, protocol_type and server_name, at indices
            // 1 to 3.
            case 1: {
                ServerRecord server = (ServerRecord) entity;
                String serverId = server.serverId;
                if (serverId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, serverId);
                }
                Integer protocolType = server.protocolType;
                if (protocolType == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, protocolType.intValue());
                }
                String serverName = server.serverName;
                if (serverName == null) {
                    stmt.bindNull(3);
                    return;
                } else {
                    stmt.bindText(3, serverName);
                    return;
                }
            }
            case 2: {
                // Four parameters, in the order source_id, source_type, camera_serial_number,
                // camera_name; the same columns that SourceOrFileLookup reads back.
                SourceRecord source = (SourceRecord) entity;
                // A null sourceId is bound as NULL like any other field; whether the table accepts
                // that depends on the schema, not on this code.
                String sourceId = source.sourceId;
                if (sourceId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, sourceId);
                }
                Integer sourceType = source.sourceType;
                if (sourceType == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, sourceType.intValue());
                }
                String cameraSerialNumber = source.cameraSerialNumber;
                if (cameraSerialNumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, cameraSerialNumber);
                }
                String cameraName = source.cameraName;
                if (cameraName == null) {
                    stmt.bindNull(4);
                    return;
                } else {
                    stmt.bindText(4, cameraName);
                    return;
                }
            }
            // Reached for kind 3 and for any value outside 0 to 2, so the entity must be an
            // UploadRecord whenever kind is not 0, 1 or 2.
            default: {
                UploadRecord upload = (UploadRecord) entity;
                String uploadId = upload.uploadId;
                if (uploadId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, uploadId);
                }
                // fileId and serverId at indices 2 and 3 carry values of the same form that the
                // files and servers branches write as file_id and server_id. They are copied by
                // value only.
                String fileId = upload.fileId;
                if (fileId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, fileId);
                }
                String serverId = upload.serverId;
                if (serverId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, serverId);
                }
                Long uploadedAt = upload.uploadedAt;
                if (uploadedAt == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, uploadedAt.longValue());
                }
                String uploadedFileName = upload.uploadedFileName;
                if (uploadedFileName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, uploadedFileName);
                }
                Integer imageQuality = upload.imageQuality;
                if (imageQuality == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, imageQuality.intValue());
                }
                Integer maxLongSide = upload.maxLongSide;
                if (maxLongSide == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, maxLongSide.intValue());
                }
                Integer uploadResultType = upload.uploadResultType;
                if (uploadResultType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, uploadResultType.intValue());
                }
                // parentUploadId is bound as text or NULL in the same way as upload_id; bind
                // neither resolves nor validates it.
                String parentUploadId = upload.parentUploadId;
                if (parentUploadId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindText(9, parentUploadId);
                }
                Integer isRetransferred = upload.isRetransferred;
                if (isRetransferred == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, isRetransferred.intValue());
                }
                Integer uploadFileType = upload.uploadFileType;
                if (uploadFileType == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, uploadFileType.intValue());
                }
                // errorCode and nativeErrorCode are separate parameters, 12 and 13. A null in
                // either stays NULL rather than 0, so a zero code and an absent code remain
                // distinguishable in the row.
                Integer errorCode = upload.errorCode;
                if (errorCode == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, errorCode.intValue());
                }
                Integer nativeErrorCode = upload.nativeErrorCode;
                if (nativeErrorCode == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, nativeErrorCode.intValue());
                }
                Long uploadedFileSize = upload.uploadedFileSize;
                if (uploadedFileSize == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, uploadedFileSize.longValue());
                }
                // Parameter 15 closes the uploads list, matching the fifteenth column,
                // uploaded_file_shooting_date, in createQuery().
                Long uploadedFileShootingDate = upload.uploadedFileShootingDate;
                if (uploadedFileShootingDate == null) {
                    stmt.bindNull(15);
                    return;
                } else {
                    stmt.bindLong(15, uploadedFileShootingDate.longValue());
                    return;
                }
            }
        }
    }

    /**
     * Returns the INSERT text for the current kind. Its placeholder count must equal the number of
     * parameters bind binds: 15 for files, 3 for servers, 4 for sources and 15 for uploads.
     */
    @Override // androidx.room.EntityInsertAdapter
    public final String createQuery() {
        // Returns a constant string per kind with no per-call work. Column names are backquoted
        // identifiers and every value is a ? placeholder, so entity data never enters the SQL text
        // itself.
        switch (this.kind) {
            case 0:
                // As an example of the alignment, the 5th column here is group_id and bind writes
                // file.groupId at index 5. Inserting a column in the middle would shift every
                // later index in bind by one.
                return "INSERT INTO `files` (`file_id`,`file_name`,`creation_date`,`original_file_size`,`group_id`,`edited_file_size`,`is_image_edited`,`is_metadata_edited`,`is_recorded_by_smartphone`,`last_modified_date`,`shooting_date`,`file_type`,`source_id`,`imported_at`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                // Three columns and three placeholders, matching indices 1 to 3 in the servers
                // branch of bind.
                return "INSERT INTO `servers` (`server_id`,`protocol_type`,`server_name`) VALUES (?,?,?)";
            case 2:
                // Four placeholders, matching the four binds of the sources branch; source_id
                // comes first, as in bind.
                return "INSERT INTO `sources` (`source_id`,`source_type`,`camera_serial_number`,`camera_name`) VALUES (?,?,?,?)";
            default:
                // Also returned for any kind other than 0, 1 or 2, mirroring the default branch in
                // bind; 15 columns pair with indices 1 to 15.
                return "INSERT INTO `uploads` (`upload_id`,`file_id`,`server_id`,`uploaded_at`,`uploaded_file_name`,`image_quality`,`max_long_side`,`upload_result_type`,`parent_upload_id`,`is_retransferred`,`upload_file_type`,`error_code`,`native_error_code`,`uploaded_file_size`,`uploaded_file_shooting_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
