/*
 * Overwrites every column of an existing row in files, servers, sources or uploads from one record
 * object, using a positional UPDATE. Its SET list follows the insert column order, and its WHERE
 * clause adds one more parameter. bind fills the SET values at indices 1 to n and then binds the
 * entity's id again at index n+1, so the createQuery text and the bind order must agree on both
 * parts. The kind numbering is the same as in InsertStatement, so a given record class pairs with
 * the same kind value in both classes.
 */
package app.database;

import androidx.room.EntityDeleteOrUpdateAdapter;
import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.SourceRecord;
import app.model.UploadRecord;
import androidx.sqlite.SQLiteStatement;

/**
 * Binds one entity to the UPDATE text returned by createQuery. kind selects the table as in
 * InsertStatement: 0 files, 1 servers, 2 sources, anything else uploads. Every column is
 * rewritten, and the row is found by the entity's own id.
 */
public final class UpdateStatement extends EntityDeleteOrUpdateAdapter {
    /**
     * Final and set once; it chooses both the SQL text and the bind branch, and any value other
     * than 0, 1 or 2 selects uploads in each.
     */
    public final int kind;

    /**
     * Accepts any int without checking; the value is used only by the two switches below.
     */
    public UpdateStatement(int kind) {
        this.kind = kind;
    }

    /**
     * Binds n SET values followed by the key, giving 16 parameters for files, 4 for servers, 5 for
     * sources and 16 for uploads: one more than the insert counts of 15, 3, 4 and 15. The cast to
     * the record class comes first, so a mismatched entity throws ClassCastException before any
     * parameter is bound.
     */
    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final void bind(SQLiteStatement stmt, Object entity) {
        switch (this.kind) {
            // SET values 1 to 15 use the same order and null handling as the files branch of
            // InsertStatement.bind; only the trailing key differs.
            case 0: {
                FileRecord file = (FileRecord) entity;
                String fileId = file.fileId;
                if (fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, fileId);
                }
                // Because the update rewrites all columns, a null field writes NULL over the
                // stored value. A partly filled record therefore erases every column it leaves
                // null, not just the ones it sets.
                String fileName = file.fileName;
                if (fileName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, fileName);
                }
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
                // Unlike the insert branch, binding deleted_at does not end the method, because
                // the WHERE key is still to be bound.
                Long deletedAt = file.deletedAt;
                if (deletedAt == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, deletedAt.longValue());
                }
                // Key for the WHERE clause
                String keyFileId = file.fileId;
                // Index 1 receives this same fileId, so SET file_id = ? rewrites the key with its
                // current value and the row keeps its id; for example, fileId "a" binds "a" at
                // both 1 and 16. This statement cannot rename a row, since the old id is not
                // available separately. If fileId is null, WHERE file_id = NULL is never true in
                // SQL, so no row changes.
                if (keyFileId == null) {
                    stmt.bindNull(16);
                    return;
                } else {
                    stmt.bindText(16, keyFileId);
                    return;
                }
            }
            // Servers take three SET values, then serverId again at index 4 as the key.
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
                } else {
                    stmt.bindText(3, serverName);
                }
                // Index 4 repeats the serverId bound at index 1, so server_id is rewritten
                // unchanged. A null id matches no row, because a comparison with NULL is never
                // true.
                String keyServerId = server.serverId;
                if (keyServerId == null) {
                    stmt.bindNull(4);
                    return;
                } else {
                    stmt.bindText(4, keyServerId);
                    return;
                }
            }
            // Sources take four SET values in the insert column order, then the key at index 5.
            case 2: {
                SourceRecord source = (SourceRecord) entity;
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
                } else {
                    stmt.bindText(4, cameraName);
                }
                // Read again for the WHERE parameter. Since the SET value and the WHERE value come
                // from one field, the statement cannot move a row to a new source_id.
                String keySourceId = source.sourceId;
                if (keySourceId == null) {
                    stmt.bindNull(5);
                    return;
                } else {
                    stmt.bindText(5, keySourceId);
                    return;
                }
            }
            // Reached for kind 3 and any value outside 0 to 2; the entity must then be an
            // UploadRecord or the cast throws.
            default: {
                UploadRecord upload = (UploadRecord) entity;
                String uploadId = upload.uploadId;
                if (uploadId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, uploadId);
                }
                // fileId and serverId are plain columns here, not keys: like every other SET
                // value, they are overwritten with whatever the record holds, including NULL.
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
                // parent_upload_id is rewritten too, so a record whose parentUploadId is null
                // clears any link stored in the row.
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
                // A null errorCode or nativeErrorCode writes NULL, not 0, over the stored code, so
                // clearing a code and setting it to zero give different rows.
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
                Long uploadedFileShootingDate = upload.uploadedFileShootingDate;
                if (uploadedFileShootingDate == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, uploadedFileShootingDate.longValue());
                }
                // Parameter 16 is the WHERE key, upload_id, a repeat of index 1. A null uploadId
                // leaves every row untouched, since WHERE upload_id = NULL is never true.
                String keyUploadId = upload.uploadId;
                if (keyUploadId == null) {
                    stmt.bindNull(16);
                    return;
                } else {
                    stmt.bindText(16, keyUploadId);
                    return;
                }
            }
        }
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final String createQuery() {
        // Constant per kind. Each string lists the insert columns as col = ? pairs and ends with
        // WHERE on the table's id column, so its ? count is the insert count plus one.
        switch (this.kind) {
            case 0:
                // 16 placeholders: 15 in SET and then file_id in WHERE, matching index 16 in bind.
                return "UPDATE `files` SET `file_id` = ?,`file_name` = ?,`creation_date` = ?,`original_file_size` = ?,`group_id` = ?,`edited_file_size` = ?,`is_image_edited` = ?,`is_metadata_edited` = ?,`is_recorded_by_smartphone` = ?,`last_modified_date` = ?,`shooting_date` = ?,`file_type` = ?,`source_id` = ?,`imported_at` = ?,`deleted_at` = ? WHERE `file_id` = ?";
            case 1:
                // 4 placeholders; the last, in WHERE, is server_id, bound at index 4.
                return "UPDATE `servers` SET `server_id` = ?,`protocol_type` = ?,`server_name` = ? WHERE `server_id` = ?";
            case 2:
                // 5 placeholders, with source_id both first in SET and last in WHERE.
                return "UPDATE `sources` SET `source_id` = ?,`source_type` = ?,`camera_serial_number` = ?,`camera_name` = ? WHERE `source_id` = ?";
            default:
                // 16 placeholders. This is also the text returned for any kind outside 0 to 2,
                // mirroring the default branch of bind.
                return "UPDATE `uploads` SET `upload_id` = ?,`file_id` = ?,`server_id` = ?,`uploaded_at` = ?,`uploaded_file_name` = ?,`image_quality` = ?,`max_long_side` = ?,`upload_result_type` = ?,`parent_upload_id` = ?,`is_retransferred` = ?,`upload_file_type` = ?,`error_code` = ?,`native_error_code` = ?,`uploaded_file_size` = ?,`uploaded_file_shooting_date` = ? WHERE `upload_id` = ?";
        }
    }
}
