/*
 * Executes a caller-supplied SQL string on a given SQLiteConnection and turns the outcome into a
 * list of FileRecord, a list of UploadRecord, or a changed-row count. The kind field decides both
 * how args are bound (text for kinds 0 and 1, integers otherwise) and how the result is read. Each
 * invoke prepares a fresh statement and closes it before returning, so an instance can be invoked
 * repeatedly, while the caller owns the connection and any transaction around it. For the record
 * kinds the SQL must return columns with the file or upload names used below, since every column
 * is found by name.
 */
package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import app.model.FileRecord;
import app.model.UploadRecord;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.task.AsyncTaskBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the stored SQL against the connection passed to invoke and maps the result according to kind.
 * An instance holds one query, and sql and args are fixed when it is constructed.
 */
public final class SqlRecordQuery implements Function1
{
    // 0: file records, 1: statement whose result is read from the connection, otherwise upload records
    public final int kind;
    /**
     * Used as given with no checks; kind 0 and the default kind read the columns looked up by name
     * below from whatever it returns.
     */
    public final String sql;
    /**
     * A raw List so one field serves both element types; nothing checks the elements until invoke
     * iterates them, so a mismatch shows only then.
     */
    public final List args;
    
    /**
     * args are bound in order to parameters 1, 2, 3 and so on. Their element type must match kind:
     * String for 0 and 1, Integer for every other kind.
     */
    public SqlRecordQuery(final int kind, final String sql, final List args) {
        // References are stored as given and args is not copied, so later changes to the caller's
        // list change what invoke binds.
        this.kind = kind;
        this.sql = sql;
        this.args = args;
    }
    
    @Override
    public final Object invoke(final Object o) {
        // Java matches case labels regardless of the order they are written in, so case 1 is still
        // reached even though it comes after default. Default takes every kind other than 0 and 1.
        switch (this.kind) {
            // Kind 0 binds args as text and maps each row to a FileRecord.
            case 0: {
                // The cast throws ClassCastException if invoke gets anything other than a
                // SQLiteConnection.
                final SQLiteConnection database = (SQLiteConnection)o;
                // The statement is prepared on every call and closed in the finally block. It is
                // therefore released on every path, including a failed bind, a missing column or
                // an exception while stepping.
                final SQLiteStatement statement = database.prepare(this.sql);
                try {
                    // SQLite numbers parameters from 1, so the first element binds to the first
                    // placeholder.
                    int index = 1;
                    final List args;
                    // A null list still binds NULL to parameter 1, whereas an empty list binds
                    // nothing.
                    if ((args = this.args) == null) {
                        // With one placeholder, as in WHERE file_id = ?, the NULL makes the
                        // comparison never true, so the result is an empty list.
                        statement.bindNull(1);
                    }
                    else {
                        // The unchecked cast only fails when an element is read, so a non-String
                        // element throws ClassCastException partway through binding. A null
                        // element binds NULL at its own position, which keeps later positions
                        // aligned.
                        for (final String s : (List<String>)args) {
                            if (s == null) {
                                statement.bindNull(index);
                            }
                            else {
                                statement.bindText(index, s);
                            }
                            // The index moves on for every element, so ["a", null, "b"] binds "a"
                            // to 1, NULL to 2 and "b" to 3.
                            ++index;
                        }
                    }
                    // Column positions are looked up by name once, before the first step, and
                    // reused for every row.
                    final int fileIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "file_id");
                    // Because columns are found by name, the SQL may list them in any order or
                    // select extra ones that are simply not read.
                    final int fileNameColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "file_name");
                    final int creationDateColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "creation_date");
                    final int originalFileSizeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "original_file_size");
                    final int groupIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "group_id");
                    final int editedFileSizeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "edited_file_size");
                    final int isImageEditedColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "is_image_edited");
                    final int isMetadataEditedColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "is_metadata_edited");
                    final int isRecordedBySmartphoneColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "is_recorded_by_smartphone");
                    final int lastModifiedDateColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "last_modified_date");
                    final int shootingDateColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "shooting_date");
                    final int fileTypeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "file_type");
                    final int sourceIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "source_id");
                    final int importedAtColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "imported_at");
                    // deleted_at is the last of fifteen lookups, and all of them finish before any
                    // row is read.
                    final int deletedAtColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "deleted_at");
                    // The list is created only once binding and every column lookup have finished.
                    final ArrayList<FileRecord> list = new ArrayList<FileRecord>();
                    // Each step advances one row. A query with no rows returns an empty list,
                    // never null.
                    while (statement.step()) {
                        // Each column is checked for NULL before it is read, so a missing value
                        // stays null in the record instead of being read as text or a number.
                        final String fileId = statement.isNull(fileIdColumn) ? null : statement.getText(fileIdColumn);
                        final String fileName = statement.isNull(fileNameColumn) ? null : statement.getText(fileNameColumn);
                        Long creationDate;
                        if (statement.isNull(creationDateColumn)) {
                            creationDate = null;
                        }
                        else {
                            // Date and size columns keep the full 64-bit value; only the flag and
                            // type columns below are narrowed to int.
                            creationDate = statement.getLong(creationDateColumn);
                        }
                        Long originalFileSize;
                        if (statement.isNull(originalFileSizeColumn)) {
                            originalFileSize = null;
                        }
                        else {
                            originalFileSize = statement.getLong(originalFileSizeColumn);
                        }
                        final String groupId = statement.isNull(groupIdColumn) ? null : statement.getText(groupIdColumn);
                        Long editedFileSize;
                        if (statement.isNull(editedFileSizeColumn)) {
                            editedFileSize = null;
                        }
                        else {
                            // A NULL edited_file_size stays null, distinct from a stored 0.
                            editedFileSize = statement.getLong(editedFileSizeColumn);
                        }
                        Integer isImageEdited;
                        if (statement.isNull(isImageEditedColumn)) {
                            isImageEdited = null;
                        }
                        else {
                            // The narrowing cast keeps only the low 32 bits, so a stored
                            // 4294967297 becomes 1. Values are expected to fit in an int.
                            isImageEdited = (int)statement.getLong(isImageEditedColumn);
                        }
                        Integer isMetadataEdited;
                        if (statement.isNull(isMetadataEditedColumn)) {
                            isMetadataEdited = null;
                        }
                        else {
                            isMetadataEdited = (int)statement.getLong(isMetadataEditedColumn);
                        }
                        Integer isRecordedBySmartphone;
                        if (statement.isNull(isRecordedBySmartphoneColumn)) {
                            isRecordedBySmartphone = null;
                        }
                        else {
                            isRecordedBySmartphone = (int)statement.getLong(isRecordedBySmartphoneColumn);
                        }
                        Long lastModifiedDate;
                        if (statement.isNull(lastModifiedDateColumn)) {
                            lastModifiedDate = null;
                        }
                        else {
                            lastModifiedDate = statement.getLong(lastModifiedDateColumn);
                        }
                        Long shootingDate;
                        if (statement.isNull(shootingDateColumn)) {
                            shootingDate = null;
                        }
                        else {
                            shootingDate = statement.getLong(shootingDateColumn);
                        }
                        Integer fileType;
                        if (statement.isNull(fileTypeColumn)) {
                            fileType = null;
                        }
                        else {
                            // file_type is narrowed like the flags, so it must fit in an int to
                            // come back unchanged.
                            fileType = (int)statement.getLong(fileTypeColumn);
                        }
                        final String sourceId = statement.isNull(sourceIdColumn) ? null : statement.getText(sourceIdColumn);
                        Long importedAt;
                        if (statement.isNull(importedAtColumn)) {
                            importedAt = null;
                        }
                        else {
                            // imported_at and deleted_at keep NULL as well, so a row with no
                            // deleted_at has a null deletedAt rather than 0.
                            importedAt = statement.getLong(importedAtColumn);
                        }
                        Long deletedAt;
                        if (statement.isNull(deletedAtColumn)) {
                            deletedAt = null;
                        }
                        else {
                            deletedAt = statement.getLong(deletedAtColumn);
                        }
                        // Argument order must match the FileRecord constructor. Several
                        // neighbouring parameters share a type, so a swap would still compile.
                        list.add(new FileRecord(fileId, fileName, creationDate, originalFileSize, groupId, editedFileSize, isImageEdited, isMetadataEdited, isRecordedBySmartphone, lastModifiedDate, shootingDate, fileType, sourceId, importedAt, deletedAt));
                    }
                    // Returning inside the try still runs the finally block, so the statement is
                    // closed after the list is built.
                    return list;
                }
                finally {
                    statement.close();
                }
            }
            // Any kind except 0 and 1 lands here, so 2, 7 or -1 all read upload rows.
            default: {
                final SQLiteConnection database = (SQLiteConnection)o;
                // Prepared on each call and closed in finally, with the same lifetime rule as the
                // file branch.
                final SQLiteStatement statement = database.prepare(this.sql);
                try {
                    int index = 1;
                    final List args;
                    if ((args = this.args) == null) {
                        // The null-list rule matches the file branch: NULL goes to parameter 1 and
                        // nothing else is bound.
                        statement.bindNull(1);
                    }
                    else {
                        // Integer arguments are bound with bindInt, and a null element binds NULL
                        // at its position.
                        for (final Integer n : (List<Integer>)args) {
                            // A String element fails at the for-each cast to Integer with
                            // ClassCastException after earlier positions were bound; [5, "x"]
                            // binds 5 to 1 and then throws.
                            if (n == null) {
                                statement.bindNull(index);
                            }
                            else {
                                statement.bindInt(index, n.intValue());
                            }
                            ++index;
                        }
                    }
                    // This uses the same name-based lookup as the file branch, done once before
                    // stepping, against the upload columns.
                    final int uploadIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "upload_id");
                    // file_id is read here from the upload rows the SQL returns, not from the
                    // files table.
                    final int fileIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "file_id");
                    final int serverIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "server_id");
                    final int uploadedAtColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "uploaded_at");
                    final int uploadedFileNameColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "uploaded_file_name");
                    final int imageQualityColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "image_quality");
                    final int maxLongSideColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "max_long_side");
                    final int uploadResultTypeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "upload_result_type");
                    final int parentUploadIdColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "parent_upload_id");
                    final int isRetransferredColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "is_retransferred");
                    final int uploadFileTypeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "upload_file_type");
                    final int errorCodeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "error_code");
                    final int nativeErrorCodeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "native_error_code");
                    final int uploadedFileSizeColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "uploaded_file_size");
                    final int uploadedFileShootingDateColumn = AsyncTaskBase.getColumnIndexOrThrow(statement, "uploaded_file_shooting_date");
                    // As in the file branch, the list starts empty and stays empty when no row
                    // matches.
                    final ArrayList<UploadRecord> list = new ArrayList<UploadRecord>();
                    while (statement.step()) {
                        // Text columns use the same isNull guard, so NULL ids stay null in the
                        // record.
                        final String uploadId = statement.isNull(uploadIdColumn) ? null : statement.getText(uploadIdColumn);
                        final String fileId = statement.isNull(fileIdColumn) ? null : statement.getText(fileIdColumn);
                        final String serverId = statement.isNull(serverIdColumn) ? null : statement.getText(serverIdColumn);
                        Long uploadedAt;
                        if (statement.isNull(uploadedAtColumn)) {
                            uploadedAt = null;
                        }
                        else {
                            // uploaded_at is kept at full 64-bit width like the file dates.
                            uploadedAt = statement.getLong(uploadedAtColumn);
                        }
                        final String uploadedFileName = statement.isNull(uploadedFileNameColumn) ? null : statement.getText(uploadedFileNameColumn);
                        Integer imageQuality;
                        if (statement.isNull(imageQualityColumn)) {
                            imageQuality = null;
                        }
                        else {
                            // As with the file columns, the cast keeps only the low 32 bits of the
                            // stored value.
                            imageQuality = (int)statement.getLong(imageQualityColumn);
                        }
                        Integer maxLongSide;
                        if (statement.isNull(maxLongSideColumn)) {
                            maxLongSide = null;
                        }
                        else {
                            // max_long_side and the other integer columns below use the same int
                            // narrowing.
                            maxLongSide = (int)statement.getLong(maxLongSideColumn);
                        }
                        Integer uploadResultType;
                        if (statement.isNull(uploadResultTypeColumn)) {
                            uploadResultType = null;
                        }
                        else {
                            uploadResultType = (int)statement.getLong(uploadResultTypeColumn);
                        }
                        // parent_upload_id is read as text, like upload_id, and may be null.
                        final String parentUploadId = statement.isNull(parentUploadIdColumn) ? null : statement.getText(parentUploadIdColumn);
                        Integer isRetransferred;
                        if (statement.isNull(isRetransferredColumn)) {
                            isRetransferred = null;
                        }
                        else {
                            isRetransferred = (int)statement.getLong(isRetransferredColumn);
                        }
                        Integer uploadFileType;
                        if (statement.isNull(uploadFileTypeColumn)) {
                            uploadFileType = null;
                        }
                        else {
                            uploadFileType = (int)statement.getLong(uploadFileTypeColumn);
                        }
                        Integer errorCode;
                        if (statement.isNull(errorCodeColumn)) {
                            errorCode = null;
                        }
                        else {
                            // error_code and native_error_code are read separately, each keeping
                            // its own NULL.
                            errorCode = (int)statement.getLong(errorCodeColumn);
                        }
                        Integer nativeErrorCode;
                        if (statement.isNull(nativeErrorCodeColumn)) {
                            nativeErrorCode = null;
                        }
                        else {
                            nativeErrorCode = (int)statement.getLong(nativeErrorCodeColumn);
                        }
                        Long uploadedFileSize;
                        if (statement.isNull(uploadedFileSizeColumn)) {
                            uploadedFileSize = null;
                        }
                        else {
                            // Sizes stay 64-bit, so a value such as 3000000000, beyond the int
                            // range, is kept intact.
                            uploadedFileSize = statement.getLong(uploadedFileSizeColumn);
                        }
                        Long uploadedFileShootingDate;
                        if (statement.isNull(uploadedFileShootingDateColumn)) {
                            uploadedFileShootingDate = null;
                        }
                        else {
                            uploadedFileShootingDate = statement.getLong(uploadedFileShootingDateColumn);
                        }
                        // Argument order must match the UploadRecord constructor, where many
                        // neighbouring parameters share a type.
                        list.add(new UploadRecord(uploadId, fileId, serverId, uploadedAt, uploadedFileName, imageQuality, maxLongSide, uploadResultType, parentUploadId, isRetransferred, uploadFileType, errorCode, nativeErrorCode, uploadedFileSize, uploadedFileShootingDate));
                    }
                    // invoke returns this as Object, so the caller must cast it according to the
                    // kind it built.
                    return list;
                }
                finally {
                    statement.close();
                }
            }
            // Binds text like kind 0 but reads no columns, so the SQL can be a write such as an
            // UPDATE or DELETE with no result set.
            case 1: {
                final SQLiteConnection database = (SQLiteConnection)o;
                // Prepared on each call; the finally below closes it on every path.
                final SQLiteStatement statement = database.prepare(this.sql);
                int index = 1;
                try {
                    final List args;
                    if ((args = this.args) == null) {
                        // Same null-list rule as the other branches: NULL goes to parameter 1.
                        statement.bindNull(1);
                    }
                    else {
                        for (final String s : (List<String>)args) {
                            if (s == null) {
                                statement.bindNull(index);
                            }
                            else {
                                statement.bindText(index, s);
                            }
                            // Parameters fill in list order, so ["g1", "f7"] binds "g1" to 1 and
                            // "f7" to 2.
                            ++index;
                        }
                    }
                    // Only one step is taken, and its return value is not used. What this branch
                    // returns comes from the connection (the count of rows it changed), not from
                    // a result row.
                    statement.step();
                    // The count is read before the finally block closes the statement.
                    return SQLiteConnectionUtil.getTotalChangedRows(database);
                }
                finally {
                    // If a bind or the step throws, the statement is still closed and the
                    // exception reaches the caller with no count returned.
                    statement.close();
                }
            }
        }
    }
}
