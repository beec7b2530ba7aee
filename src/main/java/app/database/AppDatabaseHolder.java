/*
 * Opens one Room database lazily and runs the queries that read and write its files, sources and
 * uploads tables. Every public entry point calls initialize first, directly or through read and
 * write, so the static context, database and dataSource are set before any DAO or connection is
 * used. Queries run as blocking calls on a SQLiteConnection. Rows are mapped by readFile and bound
 * through null-aware helpers. After an insert or a replace, the affected file id is passed to each
 * live image listener held in observers.
 */
package app.database;

import android.content.Context;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.FileRecord;
import app.model.SourceRecord;

import cameraconnect.database.callback.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;

import kotlin.jvm.functions.Function1;

import storage.ImageRefHolder;

/**
 * The app's database and the file rows the image screens read and write: it opens MIXAppDatabase
 * once, keeps its DataSource, and tells its observers (image lists) when a file row is added or
 * changed.
 */
public final class AppDatabaseHolder {
    /**
     * The one instance owns the observers list that notifyObservers walks, and it is the receiver
     * for insertRecord, the only instance method.
     */
    public static final AppDatabaseHolder INSTANCE = new AppDatabaseHolder();

    /**
     * Each of these is filled by initialize only while it is still null and is never reset here,
     * so a value assigned before the first call is kept.
     */
    public static Context context;
    public static MIXAppDatabase database;
    public static DataSource dataSource;

    /** Writes the history rows of finished uploads (database.DatabaseRecord). */
    public static final database.DatabaseRecord.Store recordStore = new database.DatabaseRecord.Store();

    /** Image lists to tell about added or changed file rows. */
    public final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();

    /**
     * The column order is the index order readFile reads, from 0 for file_id to 14 for deleted_at.
     * A column added or moved here must be moved in readFile as well.
     */
    private static final String FILE_COLUMNS = "file_id, file_name, creation_date, original_file_size, group_id, edited_file_size, is_image_edited, is_metadata_edited, is_recorded_by_smartphone, last_modified_date, shooting_date, file_type, source_id, imported_at, deleted_at";

    /** Opens the database on first use, with the application's context. */
    public static synchronized void initialize() {
        // Because the method is synchronized, two first callers cannot both see null and build a
        // second database or DataSource.
        if (context == null) {
            context = MIXApp.getInstance().getApplicationContext();
        }
        if (database == null) {
            database = MIXAppDatabase.getInstance(context);
        }
        // The DataSource is built on the database, so the database has to be opened first.
        if (dataSource == null) {
            dataSource = new DataSource(database);
        }
    }


    /**
     * Random UUID text, used here as the id of new source rows.
     */
    public static String newId() {
        return UUID.randomUUID().toString();
    }


    /**
     * Room's performBlocking runs the block on a read-only connection without opening a
     * transaction.
     */
    private static Object read(Function1 block) {
        initialize();
        return DBUtil.performBlocking(database, true, false, block);
    }

    /**
     * Runs the block on a writable connection inside one transaction. The several statements in
     * insertRecord, replaceRecord and clearDatabase therefore commit or roll back together.
     */
    private static Object write(Function1 block) {
        initialize();
        return DBUtil.performBlocking(database, false, true, block);
    }

    /**
     * A NULL column stays null instead of turning into 0.
     */
    private static Long longOrNull(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Long.valueOf(statement.getLong(column));
    }

    private static Integer intOrNull(SQLiteStatement statement, int column) {
        // The column is read as a long and narrowed by a cast, so a stored value outside the int
        // range wraps around rather than failing.
        return statement.isNull(column) ? null : Integer.valueOf((int) statement.getLong(column));
    }

    private static String textOrNull(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : statement.getText(column);
    }

    /**
     * The argument order must match both FILE_COLUMNS and the FileRecord constructor. A shifted
     * index would put, for example, a size into a date field without any error.
     */
    private static FileRecord readFile(SQLiteStatement statement) {
        return new FileRecord(textOrNull(statement, 0), textOrNull(statement, 1), longOrNull(statement, 2),
                longOrNull(statement, 3), textOrNull(statement, 4), longOrNull(statement, 5), intOrNull(statement, 6),
                intOrNull(statement, 7), intOrNull(statement, 8), longOrNull(statement, 9), longOrNull(statement, 10),
                intOrNull(statement, 11), textOrNull(statement, 12), longOrNull(statement, 13), longOrNull(statement, 14));
    }

    /**
     * A null value is bound as SQL NULL instead of being passed to bindText.
     */
    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }


    /** The row of a file id, or null: the file DAO's own query. */
    public static FileRecord findFile(String fileId) {
        initialize();
        // Unlike loadAllRecords, no deleted_at filter is added here. update and deleteFile both
        // start from this result.
        return database.getFileDao().findItem(fileId);
    }

    /**
     * Every file not deleted, ordered by group so that the files of a group (an image and its
     * memo, a movie and its XML) follow each other.
     */
    public static List loadAllRecords() {
        return (List) read(connection -> {
            SQLiteStatement statement = ((SQLiteConnection) connection).prepare("SELECT " + FILE_COLUMNS
                    + " FROM files WHERE deleted_at IS NULL ORDER BY group_id, file_name");
            try {
                ArrayList list = new ArrayList();
                // A table with no live rows gives an empty list, never null.
                while (statement.step()) {
                    list.add(readFile(statement));
                }
                return list;
            } finally {
                // The statement is closed in finally, so it is released even when a row fails to
                // map.
                statement.close();
            }
        });
    }

    /**
     * Stores a file row, imported now, and, when missing, the source row of the camera it came
     * from (sourceType with cameraId as serial number and cameraName). Returns the file id, or null
     * when nothing was stored.
     */
    public final String insertRecord(FileRecord fileRecord, int sourceType, String cameraId, String cameraName) {
        String fileId = (String) write(connection -> {
            SQLiteConnection sqlite = (SQLiteConnection) connection;
            String sourceId = null;
            // IS is used instead of = so that a NULL serial number or name matches a stored NULL.
            // With =, such a camera would get a new source row on every import.
            SQLiteStatement find = sqlite.prepare("SELECT source_id FROM sources WHERE source_type = ? AND camera_serial_number IS ? AND camera_name IS ?");
            try {
                find.bindLong(1, sourceType);
                bindText(find, 2, cameraId);
                bindText(find, 3, cameraName);
                // Only the first matching row is read. If several rows match, SQLite's row order
                // decides which source id is used.
                if (find.step()) {
                    sourceId = find.getText(0);
                }
            } finally {
                find.close();
            }
            if (sourceId == null) {
                // When no source matches, a new source row with a fresh id is written in the same
                // transaction, before the file row that refers to it.
                sourceId = newId();
                new RecordDispatch(database.getSourceDao(), 2, new SourceRecord(sourceId, sourceType, cameraId, cameraName)).invoke(sqlite);
            }
            // The caller's FileRecord is changed in place. Its sourceId and importedAt are
            // overwritten even if they were already set.
            fileRecord.sourceId = sourceId;
            fileRecord.importedAt = System.currentTimeMillis();
            new RecordDispatch(database.getFileDao(), 0, fileRecord).invoke(sqlite);
            // The file id comes from the caller's record and is not generated here. A null fileId
            // therefore yields null, and notifyObservers then does nothing.
            return fileRecord.fileId;
        });
        // Observers are told only after the write transaction has returned, so a listener that
        // reloads sees the committed row.
        notifyObservers(fileId);
        return fileId;
    }


    /**
     * Marks a file as edited (its edited file has size bytes) or back to its original. True when
     * the row exists. The callers refresh their own item; the image list is not told (it would
     * take the image for one whose phone memo was replaced, ResultRunnable kind 17).
     */
    public static boolean update(long size, String fileId, boolean edited) {
        FileRecord record = findFile(fileId);
        if (record == null) {
            return false;
        }
        // For example, update(2048, id, true) stores editedFileSize 2048 and isImageEdited 1.
        // update(2048, id, false) stores 0 and 0 and ignores the size.
        record.editedFileSize = edited ? size : 0L;
        record.isImageEdited = edited ? 1 : 0;
        record.lastModifiedDate = System.currentTimeMillis();
        // The lookup and this write are two separate calls, not one transaction.
        write(new RecordDispatch(database.getFileDao(), 0, record));
        return true;
    }

    /** Puts newRecord in place of oldRecord (same source). */
    public static void replaceRecord(FileRecord oldRecord, FileRecord newRecord) {
        write(connection -> {
            SQLiteConnection sqlite = (SQLiteConnection) connection;
            // A replacement with a null or empty sourceId takes the old record's source, so it
            // stays linked to the same camera.
            if (newRecord.sourceId == null || newRecord.sourceId.isEmpty()) {
                newRecord.sourceId = oldRecord.sourceId;
            }
            // When both records share an id, the old row is not marked deleted; only the DAO write
            // below touches it.
            if (!oldRecord.fileId.equals(newRecord.fileId)) {
                // The old row is soft-deleted with the current time rather than removed, the same
                // way deleteFile does it.
                SQLiteStatement delete = sqlite.prepare("UPDATE files SET deleted_at = ? WHERE file_id = ?");
                try {
                    delete.bindLong(1, System.currentTimeMillis());
                    bindText(delete, 2, oldRecord.fileId);
                    delete.step();
                } finally {
                    delete.close();
                }
            }
            new RecordDispatch(database.getFileDao(), 0, newRecord).invoke(sqlite);
            return null;
        });
        // Only the new id is reported. Observers get no call for the old id.
        notifyObservers(newRecord.fileId);
    }

    /**
     * Marks a file row as deleted (deleted_at); the row stays, as upload history rows may refer to
     * it, and loadAllRecords no longer gives it.
     */
    public static void deleteFile(String fileId) {
        // An unknown id does nothing, and no observer is told. Deleting a row a second time only
        // moves deletedAt to the later time.
        FileRecord record = findFile(fileId);
        if (record != null) {
            record.deletedAt = System.currentTimeMillis();
            write(new RecordDispatch(database.getFileDao(), 0, record));
        }
    }

    /** Removes every file and source row (uploads first, as they refer to the files). */
    public static void clearDatabase() {
        write(connection -> {
            SQLiteConnection sqlite = (SQLiteConnection) connection;
            // All three deletes run in the one write transaction, so a failure leaves every table
            // as it was.
            for (String table : new String[]{"uploads", "files", "sources"}) {
                SQLiteStatement delete = sqlite.prepare("DELETE FROM " + table);
                try {
                    delete.step();
                } finally {
                    delete.close();
                }
            }
            return null;
        });
    }

    /** Tells the image lists still alive that the row of fileId was added or changed. */
    public static void notifyObservers(String fileId) {
        // A null id, as insertRecord returns for a record without one, skips the loop.
        if (fileId == null) {
            return;
        }
        // CopyOnWriteArrayList iterates over a snapshot, so other threads may add or remove
        // observers during the loop. Each entry is cast to ImageRefHolder.
        for (Object observer : INSTANCE.observers) {
            repository.ImageListener listener = (repository.ImageListener) ((ImageRefHolder) observer).ref.get();
            // An entry whose ref yields null is skipped but stays in the list.
            if (listener != null) {
                listener.addOrUpdateImage(fileId);
            }
        }
    }
}
