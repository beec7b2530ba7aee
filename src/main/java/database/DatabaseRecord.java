/*
 * Carries the values of one upload history row, and Store.insert writes them in a single
 * transaction. insert first finds the servers row for the record's protocol and server name,
 * creating one with a random id when none exists. It then writes the uploads row pointing at that
 * server id. The int-kept state and fileType are stored one lower than they are kept. After the
 * transaction the upload id is handed back through the record's results list.
 */
package database;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.database.AppDatabaseHolder;
import app.ftp.Protocol;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The history row of one finished upload, as the transfer queue writes it: the server it went to
 * (protocol and address; a servers row is added the first time), the queue item's id (the upload
 * id, so a retried item keeps one row), the uploaded file's id and remote path, the JPEG quality and
 * resize used, the outcome (the ordinal of the queue state), the file category, the result codes,
 * the size sent and the shooting date. results gets the upload id at index 0.
 */
public final class DatabaseRecord {
    public final Protocol protocol;
    public final String serverName;
    public final String parentUploadId;
    public final String uploadId;
    public final String fileId;
    public final String remoteFilePath;
    public final Integer imageQuality;
    public final Integer maxLongSide;
    public final int state;
    public final int fileType;
    public final Integer resultCode;
    public final Integer nativeCode;
    public final long size;
    public final long shootingDate;
    /**
     * Out-parameter list: insert writes the upload id over its first element, so a caller wanting
     * the id passes a list that already has one element.
     */
    public final ArrayList results;

    public DatabaseRecord(Protocol protocol, String serverName, String parentUploadId, String uploadId, String fileId,
                          String remoteFilePath, Integer imageQuality, Integer maxLongSide, int state, int fileType,
                          Integer resultCode, Integer nativeCode, long size, long shootingDate, ArrayList results) {
        this.protocol = protocol;
        this.serverName = serverName;
        this.parentUploadId = parentUploadId;
        this.uploadId = uploadId;
        this.fileId = fileId;
        this.remoteFilePath = remoteFilePath;
        this.imageQuality = imageQuality;
        this.maxLongSide = maxLongSide;
        this.state = state;
        this.fileType = fileType;
        this.resultCode = resultCode;
        this.nativeCode = nativeCode;
        this.size = size;
        this.shootingDate = shootingDate;
        this.results = results;
    }

    /**
     * Writes history rows (AppDatabaseHolder.recordStore).
     */
    public static final class Store {

        /**
         * Stores the row in one transaction; a failure (no such file row, for example) throws.
         */
        public final void insert(DatabaseRecord record) {
            AppDatabaseHolder.initialize();
            // performBlocking is asked for a writable connection inside a transaction, so the
            // server lookup, the possible servers insert and the uploads insert commit or fail
            // together; the lambda's return value becomes uploadId.
            String uploadId = DBUtil.performBlocking(AppDatabaseHolder.database, false, true, sqlite -> {
                String serverId = null;
                SQLiteStatement find = sqlite.prepare("SELECT server_id FROM servers WHERE protocol_type = ? AND server_name = ?");
                try {
                    find.bindLong(1, record.protocol.code);
                    find.bindText(2, record.serverName);
                    // Only the first matching row's id is used.
                    if (find.step()) {
                        serverId = find.getText(0);
                    }
                } finally {
                    find.close();
                }
                if (serverId == null) {
                    // A new server gets a random UUID string as its id, and the uploads row below
                    // uses the same id.
                    serverId = UUID.randomUUID().toString();
                    SQLiteStatement server = sqlite.prepare("INSERT INTO servers (server_id, protocol_type, server_name) VALUES (?, ?, ?)");
                    try {
                        server.bindText(1, serverId);
                        server.bindLong(2, record.protocol.code);
                        server.bindText(3, record.serverName);
                        server.step();
                    } finally {
                        server.close();
                    }
                }
                // On a uniqueness conflict, OR REPLACE deletes the clashing row and writes this
                // one instead of failing.
                SQLiteStatement upload = sqlite.prepare("INSERT OR REPLACE INTO uploads (upload_id, file_id, server_id,"
                        + " uploaded_at, uploaded_file_name, image_quality, max_long_side, upload_result_type, parent_upload_id,"
                        + " is_retransferred, upload_file_type, error_code, native_error_code, uploaded_file_size,"
                        + " uploaded_file_shooting_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                try {
                    upload.bindText(1, record.uploadId);
                    upload.bindText(2, record.fileId);
                    upload.bindText(3, serverId);
                    // uploaded_at is the insert time in epoch milliseconds, and the reads sort on
                    // it.
                    upload.bindLong(4, System.currentTimeMillis());
                    upload.bindText(5, record.remoteFilePath);
                    bindInteger(upload, 6, record.imageQuality);
                    bindInteger(upload, 7, record.maxLongSide);
                    // state is kept one above what is stored: a state of 3 is written as 2.
                    // fileType below is shifted the same way.
                    upload.bindLong(8, record.state - 1);
                    if (record.parentUploadId == null) {
                        upload.bindNull(9);
                    } else {
                        upload.bindText(9, record.parentUploadId);
                    }
                    // is_retransferred depends on parentUploadId alone: 1 when a parent id is
                    // given, 0 otherwise.
                    upload.bindLong(10, record.parentUploadId != null ? 1 : 0);
                    upload.bindLong(11, record.fileType - 1);
                    // Missing result codes are written as 0 rather than NULL.
                    upload.bindLong(12, record.resultCode != null ? record.resultCode : 0);
                    upload.bindLong(13, record.nativeCode != null ? record.nativeCode : 0);
                    upload.bindLong(14, record.size);
                    // A shooting date of 0 means none and is stored as NULL.
                    if (record.shootingDate == 0L) {
                        upload.bindNull(15);
                    } else {
                        upload.bindLong(15, record.shootingDate);
                    }
                    upload.step();
                } finally {
                    upload.close();
                }
                return record.uploadId;
            });
            // Runs only after the transaction returned, so the id is handed out only for a
            // committed row; a null or empty list is left alone.
            if (record.results != null && !record.results.isEmpty()) {
                record.results.set(0, uploadId);
            }
        }

        /**
         * Keeps a null Integer as SQL NULL instead of unboxing it.
         */
        private static void bindInteger(SQLiteStatement statement, int index, Integer value) {
            if (value == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, value.longValue());
            }
        }
    }
}
