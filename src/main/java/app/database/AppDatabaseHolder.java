package app.database;

import android.content.Context;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.FileRecord;

import cameraconnect.database.callback.DataSource;

import com.google.android.gms.internal.measurement.c5_2;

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
    public static final AppDatabaseHolder INSTANCE = new AppDatabaseHolder();
    public static final AppDatabaseHolder instance = INSTANCE;

    public static Context context;
    public static MIXAppDatabase database;
    public static DataSource dataSource;
    public static DataSource access;

    /** Writes the history rows of finished uploads (database.DatabaseRecord). */
    public static final database.DatabaseRecord.Store recordStore = new database.DatabaseRecord.Store();

    /** Image lists to tell about added or changed file rows. */
    public final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();

    private static final String FILE_COLUMNS = "file_id, file_name, creation_date, original_file_size, group_id, edited_file_size, is_image_edited, is_metadata_edited, is_recorded_by_smartphone, last_modified_date, shooting_date, file_type, source_id, imported_at, deleted_at";

    /** Opens the database on first use, with the application's context. */
    public static synchronized void initialize() {
        if (context == null) {
            context = MIXApp.getInstance().getApplicationContext();
        }
        if (database == null) {
            database = MIXAppDatabase.getInstance(context);
        }
        if (dataSource == null) {
            dataSource = new DataSource(database);
        }
        access = dataSource;
    }

    public static void ensureInitialized() {
        initialize();
    }

    public static void ensureReady() {
        initialize();
    }

    public static void ensureDatabase() {
        initialize();
    }

    public static void open() {
        initialize();
    }

    public static void checkInitialized() {
        initialize();
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    public static String newRecordId() {
        return newId();
    }

    private static Object read(Function1 block) {
        initialize();
        return c5_2.k(database, true, false, block);
    }

    private static Object write(Function1 block) {
        initialize();
        return c5_2.k(database, false, true, block);
    }

    private static Long longOrNull(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Long.valueOf(statement.getLong(column));
    }

    private static Integer intOrNull(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Integer.valueOf((int) statement.getLong(column));
    }

    private static String textOrNull(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : statement.getText(column);
    }

    private static FileRecord readFile(SQLiteStatement statement) {
        return new FileRecord(textOrNull(statement, 0), textOrNull(statement, 1), longOrNull(statement, 2),
                longOrNull(statement, 3), textOrNull(statement, 4), longOrNull(statement, 5), intOrNull(statement, 6),
                intOrNull(statement, 7), intOrNull(statement, 8), longOrNull(statement, 9), longOrNull(statement, 10),
                intOrNull(statement, 11), textOrNull(statement, 12), longOrNull(statement, 13), longOrNull(statement, 14));
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    private static void bindLong(SQLiteStatement statement, int index, Number value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.longValue());
        }
    }

    /** The row of a file id, or null: the file DAO's own query. */
    public static FileRecord findFile(String fileId) {
        initialize();
        return database.getFileDao().findItem(fileId);
    }

    public static FileRecord findRecord(String fileId) {
        return findFile(fileId);
    }

    public static FileRecord findFileRecord(String fileId) {
        return findFile(fileId);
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
                while (statement.step()) {
                    list.add(readFile(statement));
                }
                return list;
            } finally {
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
            SQLiteStatement find = sqlite.prepare("SELECT source_id FROM sources WHERE source_type = ? AND camera_serial_number IS ? AND camera_name IS ?");
            try {
                find.bindLong(1, sourceType);
                bindText(find, 2, cameraId);
                bindText(find, 3, cameraName);
                if (find.step()) {
                    sourceId = find.getText(0);
                }
            } finally {
                find.close();
            }
            if (sourceId == null) {
                sourceId = newId();
                SQLiteStatement source = sqlite.prepare("INSERT INTO sources (source_id, source_type, camera_serial_number, camera_name) VALUES (?, ?, ?, ?)");
                try {
                    source.bindText(1, sourceId);
                    source.bindLong(2, sourceType);
                    bindText(source, 3, cameraId);
                    bindText(source, 4, cameraName);
                    source.step();
                } finally {
                    source.close();
                }
            }
            fileRecord.sourceId = sourceId;
            fileRecord.importedAt = System.currentTimeMillis();
            insertFile(sqlite, fileRecord);
            return fileRecord.fileId;
        });
        notifyObservers(fileId);
        return fileId;
    }

    private static void insertFile(SQLiteConnection sqlite, FileRecord record) {
        SQLiteStatement insert = sqlite.prepare("INSERT OR REPLACE INTO files (" + FILE_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            bindText(insert, 1, record.fileId);
            bindText(insert, 2, record.fileName);
            bindLong(insert, 3, record.creationDate);
            bindLong(insert, 4, record.originalFileSize);
            bindText(insert, 5, record.groupId);
            bindLong(insert, 6, record.editedFileSize);
            bindLong(insert, 7, record.isImageEdited);
            bindLong(insert, 8, record.isMetadataEdited);
            bindLong(insert, 9, record.isRecordedBySmartphone);
            bindLong(insert, 10, record.lastModifiedDate);
            bindLong(insert, 11, record.shootingDate);
            bindLong(insert, 12, record.fileType);
            bindText(insert, 13, record.sourceId);
            bindLong(insert, 14, record.importedAt);
            bindLong(insert, 15, record.deletedAt);
            insert.step();
        } finally {
            insert.close();
        }
    }

    /**
     * Marks a file as edited (its edited file has size bytes) or back to its original. True when
     * the row exists.
     */
    public static boolean update(long size, String fileId, boolean edited) {
        Boolean changed = (Boolean) write(connection -> {
            SQLiteStatement statement = ((SQLiteConnection) connection).prepare("UPDATE files SET edited_file_size = ?, is_image_edited = ?, last_modified_date = ? WHERE file_id = ?");
            try {
                statement.bindLong(1, edited ? size : 0L);
                statement.bindLong(2, edited ? 1L : 0L);
                statement.bindLong(3, System.currentTimeMillis());
                bindText(statement, 4, fileId);
                statement.step();
            } finally {
                statement.close();
            }
            SQLiteStatement check = ((SQLiteConnection) connection).prepare("SELECT COUNT(*) FROM files WHERE file_id = ?");
            try {
                bindText(check, 1, fileId);
                return Boolean.valueOf(check.step() && check.getLong(0) > 0);
            } finally {
                check.close();
            }
        });
        return changed.booleanValue();
    }

    /** Puts newRecord in place of oldRecord (same source). */
    public static void replaceRecord(FileRecord oldRecord, FileRecord newRecord) {
        write(connection -> {
            SQLiteConnection sqlite = (SQLiteConnection) connection;
            if (newRecord.sourceId == null || newRecord.sourceId.isEmpty()) {
                newRecord.sourceId = oldRecord.sourceId;
            }
            if (!oldRecord.fileId.equals(newRecord.fileId)) {
                SQLiteStatement delete = sqlite.prepare("DELETE FROM files WHERE file_id = ?");
                try {
                    bindText(delete, 1, oldRecord.fileId);
                    delete.step();
                } finally {
                    delete.close();
                }
            }
            insertFile(sqlite, newRecord);
            return null;
        });
        notifyObservers(newRecord.fileId);
    }

    /**
     * Marks a file row as deleted (deleted_at); the row stays, as upload history rows may refer to
     * it, and loadAllRecords no longer gives it.
     */
    public static void deleteFile(String fileId) {
        write(connection -> {
            SQLiteStatement statement = ((SQLiteConnection) connection).prepare("UPDATE files SET deleted_at = ? WHERE file_id = ?");
            try {
                statement.bindLong(1, System.currentTimeMillis());
                bindText(statement, 2, fileId);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /** Removes every file and source row (uploads first, as they refer to the files). */
    public static void clearDatabase() {
        write(connection -> {
            SQLiteConnection sqlite = (SQLiteConnection) connection;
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
        if (fileId == null) {
            return;
        }
        for (Object observer : INSTANCE.observers) {
            repository.ImageListener listener = (repository.ImageListener) ((ImageRefHolder) observer).ref.get();
            if (listener != null) {
                listener.addOrUpdateImage(fileId);
            }
        }
    }
}
