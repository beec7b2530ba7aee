package app.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.SourceRecord;
import app.model.UploadRecord;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Runs one of seven fixed read queries against the connection passed to invoke; kind picks the query
 * and argument is bound as its only parameter. Any kind outside 0 to 5 falls through to the last
 * query, so an unknown kind never fails and instead looks up servers by upload ID.
 */
public final class RecordQuery implements Function1 {
    public final int kind;
    public final String argument;

    /**
     * The argument comes before the kind here, the reverse of the field order; callers must pass
     * them in this order.
     */
    public RecordQuery(String argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    /**
     * The connection is cast to SQLiteConnection without a check, so passing any other object throws
     * ClassCastException before a statement is prepared. Each branch closes its statement in a
     * finally block, so it is released whether reading succeeds or throws.
     */
    @Override
    public final Object invoke(Object connection) {
        switch (kind) {
            case 0: {
                // Find files by group ID
                SQLiteStatement statement = ((SQLiteConnection) connection)
                        .prepare("SELECT * FROM files WHERE group_id = ? ORDER BY file_name");
                String param = argument;
                try {
                    // A null argument is bound with bindNull rather than bindText. In SQL, "group_id = NULL"
                    // never holds, so a null group ID yields an empty list rather than the rows
                    // whose group_id is null.
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    // Columns are looked up by name once, before the loop, so the order of columns
                    // that "SELECT *" returns does not matter; renaming a column in the table must
                    // be matched here.
                    int c_fileId = app.task.AsyncTaskBase.findColumnIndex(statement, "file_id");
                    int c_fileName = app.task.AsyncTaskBase.findColumnIndex(statement, "file_name");
                    int c_creationDate = app.task.AsyncTaskBase.findColumnIndex(statement, "creation_date");
                    int c_fileSize = app.task.AsyncTaskBase.findColumnIndex(statement, "original_file_size");
                    int c_groupId = app.task.AsyncTaskBase.findColumnIndex(statement, "group_id");
                    int c_editedSize = app.task.AsyncTaskBase.findColumnIndex(statement, "edited_file_size");
                    int c_isImageEdited = app.task.AsyncTaskBase.findColumnIndex(statement, "is_image_edited");
                    int c_isMetaEdited = app.task.AsyncTaskBase.findColumnIndex(statement, "is_metadata_edited");
                    // The variable is named c_deviceName but reads the is_recorded_by_smartphone
                    // column; go by the column name string.
                    int c_deviceName = app.task.AsyncTaskBase.findColumnIndex(statement, "is_recorded_by_smartphone");
                    int c_updateTime = app.task.AsyncTaskBase.findColumnIndex(statement, "last_modified_date");
                    int c_shootingTime = app.task.AsyncTaskBase.findColumnIndex(statement, "shooting_date");
                    int c_imageForm = app.task.AsyncTaskBase.findColumnIndex(statement, "file_type");
                    int c_usbId = app.task.AsyncTaskBase.findColumnIndex(statement, "source_id");
                    int c_registerTime = app.task.AsyncTaskBase.findColumnIndex(statement, "imported_at");
                    int c_deleteTime = app.task.AsyncTaskBase.findColumnIndex(statement, "deleted_at");

                    ArrayList<FileRecord> collector = new ArrayList<>();
                    // Rows arrive ordered by file_name; the list keeps that order, and no match
                    // gives an empty list, never null.
                    while (statement.step()) {
                        // Every column is checked for null before reading, so a SQL NULL becomes a
                        // Java null rather than 0 or an empty string.
                        String f1 = statement.isNull(c_fileId) ? null : statement.getText(c_fileId);
                        String f2 = statement.isNull(c_fileName) ? null : statement.getText(c_fileName);
                        Long f3 = statement.isNull(c_creationDate) ? null : statement.getLong(c_creationDate);
                        Long f4 = statement.isNull(c_fileSize) ? null : statement.getLong(c_fileSize);
                        String f5 = statement.isNull(c_groupId) ? null : statement.getText(c_groupId);
                        Long f6 = statement.isNull(c_editedSize) ? null : statement.getLong(c_editedSize);
                        // Flag and type columns are read as long and narrowed to int; a stored
                        // value outside the int range would wrap without an error.
                        Integer f7 = statement.isNull(c_isImageEdited) ? null : (int) statement.getLong(c_isImageEdited);
                        Integer f8 = statement.isNull(c_isMetaEdited) ? null : (int) statement.getLong(c_isMetaEdited);
                        Integer f9 = statement.isNull(c_deviceName) ? null : (int) statement.getLong(c_deviceName);
                        Long f10 = statement.isNull(c_updateTime) ? null : statement.getLong(c_updateTime);
                        Long f11 = statement.isNull(c_shootingTime) ? null : statement.getLong(c_shootingTime);
                        Integer f12 = statement.isNull(c_imageForm) ? null : (int) statement.getLong(c_imageForm);
                        String f13 = statement.isNull(c_usbId) ? null : statement.getText(c_usbId);
                        Long f14 = statement.isNull(c_registerTime) ? null : statement.getLong(c_registerTime);
                        Long f15 = statement.isNull(c_deleteTime) ? null : statement.getLong(c_deleteTime);

                        // The fifteen values must stay in this exact order, because FileRecord
                        // takes them positionally and several neighbours share a type, so a swap
                        // would still compile.
                        collector.add(new FileRecord(
                                f1, f2, f3, f4, f5, f6, f7, f8,
                                f9, f10, f11, f12, f13, f14, f15
                        ));
                    }
                    // The list is returned as Object because h is declared to return Object;
                    // callers cast it back.
                    Object res;
                    res = collector;
                    return res;
                } finally {
                    statement.close();
                }
            }
            case 1: {
                // Find specific file by ID
                SQLiteStatement statement = ((SQLiteConnection) connection)
                        .prepare("SELECT * FROM files WHERE file_id = ?");
                String param = argument;
                try {
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    int c_fileId = app.task.AsyncTaskBase.findColumnIndex(statement, "file_id");
                    int c_fileName = app.task.AsyncTaskBase.findColumnIndex(statement, "file_name");
                    int c_creationDate = app.task.AsyncTaskBase.findColumnIndex(statement, "creation_date");
                    int c_fileSize = app.task.AsyncTaskBase.findColumnIndex(statement, "original_file_size");
                    int c_groupId = app.task.AsyncTaskBase.findColumnIndex(statement, "group_id");
                    int c_editedSize = app.task.AsyncTaskBase.findColumnIndex(statement, "edited_file_size");
                    int c_isImageEdited = app.task.AsyncTaskBase.findColumnIndex(statement, "is_image_edited");
                    int c_isMetaEdited = app.task.AsyncTaskBase.findColumnIndex(statement, "is_metadata_edited");
                    int c_deviceName = app.task.AsyncTaskBase.findColumnIndex(statement, "is_recorded_by_smartphone");
                    int c_updateTime = app.task.AsyncTaskBase.findColumnIndex(statement, "last_modified_date");
                    int c_shootingTime = app.task.AsyncTaskBase.findColumnIndex(statement, "shooting_date");
                    int c_imageForm = app.task.AsyncTaskBase.findColumnIndex(statement, "file_type");
                    int c_usbId = app.task.AsyncTaskBase.findColumnIndex(statement, "source_id");
                    int c_registerTime = app.task.AsyncTaskBase.findColumnIndex(statement, "imported_at");
                    int c_deleteTime = app.task.AsyncTaskBase.findColumnIndex(statement, "deleted_at");

                    // Stays null when no row matches, so callers of kind 1 must handle a null
                    // result.
                    Object ans = null;
                    // Only the first row is read; with file_id expected to be unique, any further
                    // rows would be ignored.
                    if (statement.step()) {
                        String f1 = statement.isNull(c_fileId) ? null : statement.getText(c_fileId);
                        String f2 = statement.isNull(c_fileName) ? null : statement.getText(c_fileName);
                        Long f3 = statement.isNull(c_creationDate) ? null : statement.getLong(c_creationDate);
                        Long f4 = statement.isNull(c_fileSize) ? null : statement.getLong(c_fileSize);
                        String f5 = statement.isNull(c_groupId) ? null : statement.getText(c_groupId);
                        Long f6 = statement.isNull(c_editedSize) ? null : statement.getLong(c_editedSize);
                        Integer f7 = statement.isNull(c_isImageEdited) ? null : (int) statement.getLong(c_isImageEdited);
                        Integer f8 = statement.isNull(c_isMetaEdited) ? null : (int) statement.getLong(c_isMetaEdited);
                        Integer f9 = statement.isNull(c_deviceName) ? null : (int) statement.getLong(c_deviceName);
                        Long f10 = statement.isNull(c_updateTime) ? null : statement.getLong(c_updateTime);
                        Long f11 = statement.isNull(c_shootingTime) ? null : statement.getLong(c_shootingTime);
                        Integer f12 = statement.isNull(c_imageForm) ? null : (int) statement.getLong(c_imageForm);
                        String f13 = statement.isNull(c_usbId) ? null : statement.getText(c_usbId);
                        Long f14 = statement.isNull(c_registerTime) ? null : statement.getLong(c_registerTime);
                        Long f15 = statement.isNull(c_deleteTime) ? null : statement.getLong(c_deleteTime);

                        ans = new FileRecord(
                                f1, f2, f3, f4, f5, f6, f7, f8,
                                f9, f10, f11, f12, f13, f14, f15
                        );
                    }
                    return ans;
                } finally {
                    statement.close();
                }
            }
            // DISTINCT collapses duplicate sources when a file row is joined to the same source
            // more than once. Because the ORDER BY names a column of i that is not in the select
            // list, the order of rows after deduplication depends on how SQLite resolves it.
            case 2: {
                // Find sources by file ID
                SQLiteStatement statement = ((SQLiteConnection) connection).prepare(
                        "SELECT DISTINCT s.* FROM files AS i INNER JOIN sources AS s ON i.source_id = s.source_id WHERE i.file_id = ? ORDER BY i.imported_at DESC"
                );
                String param = argument;
                try {
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    int c_usbId = app.task.AsyncTaskBase.findColumnIndex(statement, "source_id");
                    // Only the four columns listed here are read; SourceRecord takes them in this
                    // order.
                    int c_usbType = app.task.AsyncTaskBase.findColumnIndex(statement, "source_type");
                    int c_fnumber = app.task.AsyncTaskBase.findColumnIndex(statement, "camera_serial_number");
                    int c_deviceName = app.task.AsyncTaskBase.findColumnIndex(statement, "camera_name");

                    ArrayList<SourceRecord> collector = new ArrayList<>();
                    while (statement.step()) {
                        String f1 = statement.isNull(c_usbId) ? null : statement.getText(c_usbId);
                        Integer f2 = statement.isNull(c_usbType) ? null : (int) statement.getLong(c_usbType);
                        String f3 = statement.isNull(c_fnumber) ? null : statement.getText(c_fnumber);
                        String f4 = statement.isNull(c_deviceName) ? null : statement.getText(c_deviceName);

                        collector.add(new SourceRecord(f1, f2, f3, f4));
                    }
                    Object res;
                    res = collector;
                    return res;
                } finally {
                    statement.close();
                }
            }
            case 3: {
                // Find server by ID
                SQLiteStatement statement = ((SQLiteConnection) connection)
                        .prepare("SELECT * FROM servers WHERE server_id = ?");
                String param = argument;
                try {
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    int c_serverId = app.task.AsyncTaskBase.findColumnIndex(statement, "server_id");
                    int c_type = app.task.AsyncTaskBase.findColumnIndex(statement, "protocol_type");
                    int c_ftpAccount = app.task.AsyncTaskBase.findColumnIndex(statement, "server_name");

                    // Stays null when no server with that ID exists.
                    Object ans = null;
                    if (statement.step()) {
                        String f1 = statement.isNull(c_serverId) ? null : statement.getText(c_serverId);
                        Integer f2 = statement.isNull(c_type) ? null : (int) statement.getLong(c_type);
                        String f3 = statement.isNull(c_ftpAccount) ? null : statement.getText(c_ftpAccount);

                        // ServerRecord takes the protocol type first and the ID second, unlike the
                        // read order above; keep this argument order.
                        ans = new ServerRecord(f2, f1, f3);
                    }
                    return ans;
                } finally {
                    statement.close();
                }
            }
            case 4: {
                // Find uploads by file ID
                SQLiteStatement statement = ((SQLiteConnection) connection)
                        .prepare("SELECT * FROM uploads WHERE file_id = ? ORDER BY uploaded_at DESC");
                String param = argument;
                try {
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    // Uploads come back newest first, ordered by uploaded_at descending.
                    int c_transferId = app.task.AsyncTaskBase.findColumnIndex(statement, "upload_id");
                    int c_fileId = app.task.AsyncTaskBase.findColumnIndex(statement, "file_id");
                    int c_usbId = app.task.AsyncTaskBase.findColumnIndex(statement, "server_id");
                    int c_registerTime = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_at");
                    int c_outputFileName = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_file_name");
                    int c_outputFileQuality = app.task.AsyncTaskBase.findColumnIndex(statement, "image_quality");
                    int c_longEdgeSize = app.task.AsyncTaskBase.findColumnIndex(statement, "max_long_side");
                    int c_resultKind = app.task.AsyncTaskBase.findColumnIndex(statement, "upload_result_type");
                    int c_relayTarget = app.task.AsyncTaskBase.findColumnIndex(statement, "parent_upload_id");
                    int c_relayed = app.task.AsyncTaskBase.findColumnIndex(statement, "is_retransferred");
                    int c_outputFileType = app.task.AsyncTaskBase.findColumnIndex(statement, "upload_file_type");
                    int c_error = app.task.AsyncTaskBase.findColumnIndex(statement, "error_code");
                    int c_nativeError = app.task.AsyncTaskBase.findColumnIndex(statement, "native_error_code");
                    int c_outputFileSize = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_file_size");
                    int c_outputFileShootingTime = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_file_shooting_date");

                    ArrayList<UploadRecord> collector = new ArrayList<>();
                    while (statement.step()) {
                        String f1 = statement.isNull(c_transferId) ? null : statement.getText(c_transferId);
                        String f2 = statement.isNull(c_fileId) ? null : statement.getText(c_fileId);
                        String f3 = statement.isNull(c_usbId) ? null : statement.getText(c_usbId);
                        Long f4 = statement.isNull(c_registerTime) ? null : statement.getLong(c_registerTime);
                        String f5 = statement.isNull(c_outputFileName) ? null : statement.getText(c_outputFileName);
                        Integer f6 = statement.isNull(c_outputFileQuality) ? null : (int) statement.getLong(c_outputFileQuality);
                        Integer f7 = statement.isNull(c_longEdgeSize) ? null : (int) statement.getLong(c_longEdgeSize);
                        Integer f8 = statement.isNull(c_resultKind) ? null : (int) statement.getLong(c_resultKind);
                        String f9 = statement.isNull(c_relayTarget) ? null : statement.getText(c_relayTarget);
                        Integer f10 = statement.isNull(c_relayed) ? null : (int) statement.getLong(c_relayed);
                        Integer f11 = statement.isNull(c_outputFileType) ? null : (int) statement.getLong(c_outputFileType);
                        Integer f12 = statement.isNull(c_error) ? null : (int) statement.getLong(c_error);
                        Integer f13 = statement.isNull(c_nativeError) ? null : (int) statement.getLong(c_nativeError);
                        Long f14 = statement.isNull(c_outputFileSize) ? null : statement.getLong(c_outputFileSize);
                        Long f15 = statement.isNull(c_outputFileShootingTime) ? null : statement.getLong(c_outputFileShootingTime);

                        // UploadRecord's fifteen arguments are positional, and several adjacent
                        // ones are Integer or String, so a swap would compile silently.
                        collector.add(new UploadRecord(
                                f1, f2, f3, f4, f5, f6, f7, f8,
                                f9, f10, f11, f12, f13, f14, f15
                        ));
                    }
                    Object res;
                    res = collector;
                    return res;
                } finally {
                    statement.close();
                }
            }
            case 5: {
                // Find specific upload by ID
                SQLiteStatement statement = ((SQLiteConnection) connection)
                        .prepare("SELECT * FROM uploads WHERE upload_id = ?");
                String param = argument;
                try {
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    int c_transferId = app.task.AsyncTaskBase.findColumnIndex(statement, "upload_id");
                    int c_fileId = app.task.AsyncTaskBase.findColumnIndex(statement, "file_id");
                    int c_usbId = app.task.AsyncTaskBase.findColumnIndex(statement, "server_id");
                    int c_registerTime = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_at");
                    int c_outputFileName = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_file_name");
                    int c_outputFileQuality = app.task.AsyncTaskBase.findColumnIndex(statement, "image_quality");
                    int c_longEdgeSize = app.task.AsyncTaskBase.findColumnIndex(statement, "max_long_side");
                    int c_resultKind = app.task.AsyncTaskBase.findColumnIndex(statement, "upload_result_type");
                    int c_relayTarget = app.task.AsyncTaskBase.findColumnIndex(statement, "parent_upload_id");
                    int c_relayed = app.task.AsyncTaskBase.findColumnIndex(statement, "is_retransferred");
                    int c_outputFileType = app.task.AsyncTaskBase.findColumnIndex(statement, "upload_file_type");
                    int c_error = app.task.AsyncTaskBase.findColumnIndex(statement, "error_code");
                    int c_nativeError = app.task.AsyncTaskBase.findColumnIndex(statement, "native_error_code");
                    int c_outputFileSize = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_file_size");
                    int c_outputFileShootingTime = app.task.AsyncTaskBase.findColumnIndex(statement, "uploaded_file_shooting_date");

                    // Null when the upload ID is unknown.
                    Object ans = null;
                    if (statement.step()) {
                        String f1 = statement.isNull(c_transferId) ? null : statement.getText(c_transferId);
                        String f2 = statement.isNull(c_fileId) ? null : statement.getText(c_fileId);
                        String f3 = statement.isNull(c_usbId) ? null : statement.getText(c_usbId);
                        Long f4 = statement.isNull(c_registerTime) ? null : statement.getLong(c_registerTime);
                        String f5 = statement.isNull(c_outputFileName) ? null : statement.getText(c_outputFileName);
                        Integer f6 = statement.isNull(c_outputFileQuality) ? null : (int) statement.getLong(c_outputFileQuality);
                        Integer f7 = statement.isNull(c_longEdgeSize) ? null : (int) statement.getLong(c_longEdgeSize);
                        Integer f8 = statement.isNull(c_resultKind) ? null : (int) statement.getLong(c_resultKind);
                        String f9 = statement.isNull(c_relayTarget) ? null : statement.getText(c_relayTarget);
                        Integer f10 = statement.isNull(c_relayed) ? null : (int) statement.getLong(c_relayed);
                        Integer f11 = statement.isNull(c_outputFileType) ? null : (int) statement.getLong(c_outputFileType);
                        Integer f12 = statement.isNull(c_error) ? null : (int) statement.getLong(c_error);
                        Integer f13 = statement.isNull(c_nativeError) ? null : (int) statement.getLong(c_nativeError);
                        Long f14 = statement.isNull(c_outputFileSize) ? null : statement.getLong(c_outputFileSize);
                        Long f15 = statement.isNull(c_outputFileShootingTime) ? null : statement.getLong(c_outputFileShootingTime);

                        ans = new UploadRecord(
                                f1, f2, f3, f4, f5, f6, f7, f8,
                                f9, f10, f11, f12, f13, f14, f15
                        );
                    }
                    return ans;
                } finally {
                    statement.close();
                }
            }
            // Reached for kind 6 and for every other unlisted value.
            default: {
                // Find servers by upload ID
                SQLiteStatement statement = ((SQLiteConnection) connection).prepare(
                        "SELECT DISTINCT s.* FROM uploads AS u INNER JOIN servers AS s ON u.server_id = s.server_id WHERE u.upload_id = ? ORDER BY u.uploaded_at DESC"
                );
                String param = argument;
                try {
                    if (param == null) statement.bindNull(1);
                    else statement.bindText(1, param);

                    int c_serverId = app.task.AsyncTaskBase.findColumnIndex(statement, "server_id");
                    int c_type = app.task.AsyncTaskBase.findColumnIndex(statement, "protocol_type");
                    int c_ftpAccount = app.task.AsyncTaskBase.findColumnIndex(statement, "server_name");

                    ArrayList<ServerRecord> collector = new ArrayList<>();
                    while (statement.step()) {
                        String f1 = statement.isNull(c_serverId) ? null : statement.getText(c_serverId);
                        Integer f2 = statement.isNull(c_type) ? null : (int) statement.getLong(c_type);
                        String f3 = statement.isNull(c_ftpAccount) ? null : statement.getText(c_ftpAccount);

                        // Same argument order as kind 3: protocol type, then server ID, then name.
                        collector.add(new ServerRecord(f2, f1, f3));
                    }
                    Object res;
                    res = collector;
                    return res;
                } finally {
                    statement.close();
                }
            }
        }
    }
}
