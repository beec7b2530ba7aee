/*
 * Runs one of two searches over stored file rows as a Function1, with the shape fixed by the
 * constructor that built the instance. With kind 0, invoke treats its argument as a
 * SQLiteConnection, binds fileName and three Long filters into one SELECT on files, and turns each
 * row into a FileRecord, returning them in file_id order. With kind 1, the argument is not used:
 * invoke takes the database from the primary field's own primary field, picks one of four lookup
 * callbacks by which of fileName and tertiary are null, and returns the list that
 * DBUtil.performBlocking gives back.
 */
package app.database;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.FileRecord;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;

/**
 * Two shapes of search share this class; the constructor used fixes kind, and invoke branches on it.
 */
public final class FileSearchQuery implements Function1 {
    /**
     * Only 0 or 1 is ever set, and invoke treats any value other than 0 as the second shape.
     */
    public final int kind;

    /**
     * Bound to the first placeholder in kind 0; in kind 1 it is an optional filter whose presence
     * picks the callback.
     */
    public final String fileName;
    /**
     * Holds the start date as a Long in kind 0, and a DialogCancelListener in kind 1.
     */
    public final Object primary;
    /**
     * Holds the end date as a Long in kind 0, and the Integer passed to every callback in kind 1.
     */
    public final Number secondary;
    /**
     * Holds the original file size as a Long in kind 0, and an optional String filter in kind 1.
     */
    public final Object tertiary;

    // Case 0: String, Long, Long, Long
    public FileSearchQuery(String fileName, Long primary, Long secondary, Long tertiary) {
        this.kind = 0;
        this.fileName = fileName;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    // Case 1: the sources dao, Integer, String, String
    public FileSearchQuery(DialogCancelListener primary, Integer secondary, String fileName, String tertiary) {
        this.kind = 1;
        this.primary = primary;
        this.secondary = secondary;
        this.fileName = fileName;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke(Object ctx) {
        if (kind == 0) {
            // FILE SEARCH LOGIC
            Long pStartDate = (Long) primary;
            Long pEndDate = (Long) secondary;
            Long pFileSize = (Long) tertiary;

            // BETWEEN includes both ends, so a start of 100 and an end of 200 match creation_date
            // 100 and 200; a start above the end matches nothing. A null fileName matches no rows,
            // because file_name = NULL is never true in SQL.
            String sql = "SELECT * FROM files WHERE file_name = ? "
                    + "    AND creation_date BETWEEN ? AND ? "
                    + "    AND original_file_size = ? "
                    + "ORDER BY file_id";

            // The statement is prepared before the try, so a failed prepare leaves nothing to
            // close.
            SQLiteStatement stmt = ((SQLiteConnection) ctx).prepare(sql);

            try {
                // Placeholder positions start at 1, in the order they appear in the SQL.
                if (fileName == null) stmt.bindNull(1);
                else stmt.bindText(1, fileName);

                // The dates and size are bound with bindLong, so a null one throws
                // NullPointerException when it is unboxed.
                stmt.bindLong(2, pStartDate);
                stmt.bindLong(3, pEndDate);
                stmt.bindLong(4, pFileSize);

                // Every column position is looked up once, before stepping, so the loop reads each
                // row by position.
                int idxFileUid = app.task.AsyncTaskBase.findColumnIndex(stmt, "file_id");
                int idxLabel = app.task.AsyncTaskBase.findColumnIndex(stmt, "file_name");
                int idxCreationDate = app.task.AsyncTaskBase.findColumnIndex(stmt, "creation_date");
                int idxSizeBytes = app.task.AsyncTaskBase.findColumnIndex(stmt, "original_file_size");
                int idxHash = app.task.AsyncTaskBase.findColumnIndex(stmt, "group_id");
                int idxHashSize = app.task.AsyncTaskBase.findColumnIndex(stmt, "edited_file_size");
                int idxEngineName = app.task.AsyncTaskBase.findColumnIndex(stmt, "is_image_edited");
                int idxCachePath = app.task.AsyncTaskBase.findColumnIndex(stmt, "is_metadata_edited");
                int idxEditedSize = app.task.AsyncTaskBase.findColumnIndex(stmt, "is_recorded_by_smartphone");
                int idxCreateTime = app.task.AsyncTaskBase.findColumnIndex(stmt, "last_modified_date");
                int idxModifiedTime = app.task.AsyncTaskBase.findColumnIndex(stmt, "shooting_date");
                int idxAttributes = app.task.AsyncTaskBase.findColumnIndex(stmt, "file_type");
                int idxFolderPath = app.task.AsyncTaskBase.findColumnIndex(stmt, "source_id");
                int idxFetchTime = app.task.AsyncTaskBase.findColumnIndex(stmt, "imported_at");
                int idxFetchState = app.task.AsyncTaskBase.findColumnIndex(stmt, "deleted_at");

                // The list is returned empty, not null, when no row matches.
                ArrayList c = new ArrayList();
                while (stmt.step()) {
                    // Each column is checked with isNull first, so a SQL NULL becomes a Java null
                    // instead of 0 or an empty value.
                    String vUid = stmt.isNull(idxFileUid) ? null : stmt.getText(idxFileUid);
                    String vLabel = stmt.isNull(idxLabel) ? null : stmt.getText(idxLabel);
                    Long vCreationDate = stmt.isNull(idxCreationDate) ? null : Long.valueOf(stmt.getLong(idxCreationDate));
                    Long vSizeBytes = stmt.isNull(idxSizeBytes) ? null : Long.valueOf(stmt.getLong(idxSizeBytes));
                    String vHash = stmt.isNull(idxHash) ? null : stmt.getText(idxHash);
                    Long vHashSize = stmt.isNull(idxHashSize) ? null : Long.valueOf(stmt.getLong(idxHashSize));

                    Integer vEngineName = null;
                    // This column is read as a long and narrowed to int, so a stored 4294967297
                    // comes back as 1.
                    if (!stmt.isNull(idxEngineName)) vEngineName = (int) stmt.getLong(idxEngineName);

                    Integer vCachePath = null;
                    if (!stmt.isNull(idxCachePath)) vCachePath = (int) stmt.getLong(idxCachePath);

                    Integer vEditedSize = null;
                    if (!stmt.isNull(idxEditedSize)) vEditedSize = (int) stmt.getLong(idxEditedSize);

                    Long vCreateTime = stmt.isNull(idxCreateTime) ? null : Long.valueOf(stmt.getLong(idxCreateTime));
                    Long vModifiedTime = stmt.isNull(idxModifiedTime) ? null : Long.valueOf(stmt.getLong(idxModifiedTime));

                    Integer vAttributes = null;
                    if (!stmt.isNull(idxAttributes)) vAttributes = (int) stmt.getLong(idxAttributes);

                    String vFolderPath = stmt.isNull(idxFolderPath) ? null : stmt.getText(idxFolderPath);
                    Long vFetchTime = stmt.isNull(idxFetchTime) ? null : Long.valueOf(stmt.getLong(idxFetchTime));
                    Long vFetchState = stmt.isNull(idxFetchState) ? null : Long.valueOf(stmt.getLong(idxFetchState));

                    // The arguments follow the FileRecord constructor's order; for example, the
                    // is_image_edited value goes seventh.
                    FileRecord item = new FileRecord(
                            vUid,
                            vLabel,
                            vCreationDate,
                            vSizeBytes,
                            vHash,
                            vHashSize,
                            vEngineName,
                            vCachePath,
                            vEditedSize,
                            vCreateTime,
                            vModifiedTime,
                            vAttributes,
                            vFolderPath,
                            vFetchTime,
                            vFetchState
                    );
                    c.add(item);
                }
                // The return sits inside the try, so the finally block closes the statement before
                // the caller gets the list.
                return c;
            } finally {
                // Runs on success and also when a bind or read throws, such as the unboxing
                // NullPointerException.
                stmt.close();
            }

        } else {
            // Run the lookup on the database with a callback chosen by which filters are set
            MIXAppDatabase_Impl db = (MIXAppDatabase_Impl) ((DialogCancelListener) primary).primary;

            // Each of the four branches below assigns results exactly once.
            List results;
            // Four callbacks cover each mix of a present or absent fileName and tertiary. The
            // DatabaseQuery mode number (2 or 1) tells it which string it was given.
            if (fileName != null) {
                // With both strings set, SourceOrFileLookup receives both of them.
                if (tertiary != null) {
                    // Each lookup is run through DBUtil.performBlocking on the database with the flags true and
                    // false, and the result is cast to List without a check.
                    results = (List) DBUtil.performBlocking(db, true, false,
                            new SourceOrFileLookup((Integer) secondary, fileName, (String) tertiary));
                } else {
                    // Only fileName is set, so it is passed with mode 2.
                    results = (List) DBUtil.performBlocking(db, true, false,
                            new DatabaseQuery((Integer) secondary, fileName, 2));
                }
            } else {
                if (tertiary != null) {
                    // Only tertiary is set, so it is passed in fileName's place with mode 1.
                    results = (List) DBUtil.performBlocking(db, true, false,
                            new DatabaseQuery((Integer) secondary, (String) tertiary, 1));
                } else {
                    // Neither string is set, so the callback gets only the number 3 and secondary.
                    results = (List) DBUtil.performBlocking(db, true, false,
                            new androidx.camera.lifecycle.UnnamedSourcesQuery(3, (Integer) secondary));
                }
            }
            // The list is returned as performBlocking produced it.
            return results;
        }
    }
}
