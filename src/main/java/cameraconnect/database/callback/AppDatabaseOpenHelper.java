/*
 * Room open delegate for a version 1 SQLite schema of four tables: sources, files that point to a
 * source, servers, and uploads that point to both a file and a server. Room calls createAllTables
 * on a new database, onOpen on every connection, onPreMigrate before migrations and
 * onValidateSchema to compare the live schema with the one expected here. Every foreign key
 * restricts deletes and cascades key updates. The SQL in createAllTables and the TableInfo values
 * built in onValidateSchema describe the same schema and must change together.
 */
package cameraconnect.database.callback;

import androidx.room.RoomOpenDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;

import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.room.util.TableInfo;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import androidx.room.RoomOpenDelegate.ValidationResult;

import kotlin.jdk7.AutoCloseableKt;


/**
 * Keeps no schema state of its own; each method works on the connection passed in, and only onOpen
 * also reaches the database field.
 */
public final class AppDatabaseOpenHelper extends RoomOpenDelegate {

    /**
     * Used only in onOpen, to set up the invalidation tracker on each connection.
     */
    public final MIXAppDatabase_Impl database;

    /**
     * The 1 passed first is the schema version.
     */
    public AppDatabaseOpenHelper(MIXAppDatabase_Impl database) {
        // The first hash must equal the identity_hash written to room_master_table in createAllTables; a
        // schema change needs both updated together.
        super(1, "7ef470ae1e61525d80de9fdd08be8023", "cfa19016874cb6a516bf9064b26eb1ba");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        // source_id is a required text key; the camera serial number and camera name may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `sources` (`source_id` TEXT NOT NULL, `source_type` INTEGER NOT NULL, `camera_serial_number` TEXT, `camera_name` TEXT, PRIMARY KEY(`source_id`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_sources_source_type` ON `sources` (`source_type`)");
        // A files row needs a sources row with the same source_id. ON DELETE RESTRICT blocks
        // deleting a source that still has files, and ON UPDATE CASCADE carries a changed
        // source_id into its files; both hold only while foreign_keys is on, which onOpen sets.
        // group_id, shooting_date and deleted_at may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `files` (`file_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, `creation_date` INTEGER NOT NULL, `original_file_size` INTEGER NOT NULL, `group_id` TEXT, `edited_file_size` INTEGER NOT NULL, `is_image_edited` INTEGER NOT NULL, `is_metadata_edited` INTEGER NOT NULL, `is_recorded_by_smartphone` INTEGER NOT NULL, `last_modified_date` INTEGER NOT NULL, `shooting_date` INTEGER, `file_type` INTEGER NOT NULL, `source_id` TEXT NOT NULL, `imported_at` INTEGER NOT NULL, `deleted_at` INTEGER, PRIMARY KEY(`file_id`), FOREIGN KEY(`source_id`) REFERENCES `sources`(`source_id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_files_file_name` ON `files` (`file_name`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_files_group_id` ON `files` (`group_id`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_files_deleted_at` ON `files` (`deleted_at`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_files_imported_at` ON `files` (`imported_at`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_files_source_id` ON `files` (`source_id`)");
        // servers is the parent of uploads in the way sources is the parent of files; server_name
        // is required.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `servers` (`server_id` TEXT NOT NULL, `protocol_type` INTEGER NOT NULL, `server_name` TEXT NOT NULL, PRIMARY KEY(`server_id`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_servers_protocol_type` ON `servers` (`protocol_type`)");
        // Both foreign keys use the same RESTRICT and CASCADE rules, so a file or server that
        // still has uploads cannot be deleted. parent_upload_id carries no foreign key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `uploads` (`upload_id` TEXT NOT NULL, `file_id` TEXT NOT NULL, `server_id` TEXT NOT NULL, `uploaded_at` INTEGER NOT NULL, `uploaded_file_name` TEXT NOT NULL, `image_quality` INTEGER, `max_long_side` INTEGER, `upload_result_type` INTEGER NOT NULL, `parent_upload_id` TEXT, `is_retransferred` INTEGER NOT NULL, `upload_file_type` INTEGER NOT NULL, `error_code` INTEGER NOT NULL, `native_error_code` INTEGER NOT NULL, `uploaded_file_size` INTEGER NOT NULL, `uploaded_file_shooting_date` INTEGER, PRIMARY KEY(`upload_id`), FOREIGN KEY(`server_id`) REFERENCES `servers`(`server_id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`file_id`) REFERENCES `files`(`file_id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_uploads_file_id` ON `uploads` (`file_id`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_uploads_server_id` ON `uploads` (`server_id`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_uploads_uploaded_at` ON `uploads` (`uploaded_at`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_uploads_upload_result_type` ON `uploads` (`upload_result_type`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_uploads_upload_file_type` ON `uploads` (`upload_file_type`)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
        // overwrites the hash rather than adding a row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ef470ae1e61525d80de9fdd08be8023')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        // SQLite removes each table's indexes along with it; room_master_table is not dropped
        // here.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `sources`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `files`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `servers`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `uploads`");
    }

    /**
     * Nothing runs after creation; per-connection setup lives in onOpen.
     */
    @Override
    public final void onCreate(SQLiteConnection database) {
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        // Foreign key enforcement is per connection, so it is set on every open, before the
        // tracker is set up.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Room's invalidation tracker makes its modification log on this connection (none on a
        // query-only one); the database fails the open if it has no tracker.
        database.initInvalidationTracker(connection);
    }

    /**
     * Nothing runs after migrations.
     */
    @Override
    public final void onPostMigrate(SQLiteConnection connection) {

    }

    /**
     * Drops every trigger whose name starts with room_fts_content_sync_ and leaves all other
     * triggers in place.
     */
    @Override
    public final void onPreMigrate(SQLiteConnection database) {
        // All names are read and the statement closed before any DROP runs, so no trigger is
        // dropped while the query over sqlite_master is still being stepped.
        ArrayList<String> backingList = new ArrayList<>(10);
        SQLiteStatement queryCursor = database.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            // step returns true once per row, and column 0 holds the trigger name.
            while (queryCursor.step()) {
                backingList.add(queryCursor.getText(0));
            }
        } catch (Throwable th3) {
            // On failure the statement is closed with the error passed along and the error is
            // rethrown, so the close after the try runs only on success.
            try {
                throw th3;
            } finally {
                AutoCloseableKt.closeFinally(queryCursor, th3);
            }
        }
        AutoCloseableKt.closeFinally(queryCursor, null);
        // With no triggers the loop returns at once; otherwise each name is checked in the order
        // read.
        ListIterator<String> listIteratorSortedCopy = backingList.listIterator(0);
        while (true) {
            ListIterator<String> collectionIterator = listIteratorSortedCopy;
            if (collectionIterator.hasNext()) {
                String str = (String) collectionIterator.next();
                if (str.startsWith("room_fts_content_sync_")) {
                    // IF EXISTS turns a trigger that is already gone into a no-op instead of an
                    // error.
                    String strConcat = "DROP TRIGGER IF EXISTS ".concat(str);
                    SQLite.execSQL(database, strConcat);
                }
            } else {
                return;
            }
        }
    }

    @Override
    public final ValidationResult onValidateSchema(SQLiteConnection database) {
        // Expected schema, table by table in the same order as createAllTables. The first mismatch
        // returns at once with the expected and found descriptions, and later tables go unchecked.
        HashMap map = new HashMap(4);
        // The boolean follows NOT NULL in the CREATE TABLE, and the 1 after it marks the primary
        // key column. Keep both in step with the SQL in createAllTables.
        map.put("source_id", new Column("source_id", "TEXT", true, 1, null, 1));
        map.put("source_type", new Column("source_type", "INTEGER", true, 0, null, 1));
        map.put("camera_serial_number", new Column("camera_serial_number", "TEXT", false, 0, null, 1));
        map.put("camera_name", new Column("camera_name", "TEXT", false, 0, null, 1));
        // sources has no foreign keys, so the first set is empty; the second holds its single
        // index.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        hashSet2.add(new Index("idx_sources_source_type", false, Arrays.asList("source_type"), Arrays.asList("ASC")));
        TableInfo tableInfo = new TableInfo("sources", map, hashSet, hashSet2);
        // TableInfo.read loads the live table's columns, foreign keys and indexes; equality with
        // the expected value decides the result.
        TableInfo tableInfoRead = TableInfo.read(database, "sources");
        if (!tableInfo.equals(tableInfoRead)) {
            // The message names the table and its record class and prints both descriptions, so a
            // failed open shows the exact difference.
            return new ValidationResult(false, "sources(jp.co.fenrovex.ic.cameraconnect.database.repository.record.MIXSourceRecord).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
        }
        // Fifteen columns, the same as the files CREATE TABLE; the size given to the map is only a
        // capacity hint.
        HashMap map2 = new HashMap(15);
        map2.put("file_id", new Column("file_id", "TEXT", true, 1, null, 1));
        map2.put("file_name", new Column("file_name", "TEXT", true, 0, null, 1));
        map2.put("creation_date", new Column("creation_date", "INTEGER", true, 0, null, 1));
        map2.put("original_file_size", new Column("original_file_size", "INTEGER", true, 0, null, 1));
        map2.put("group_id", new Column("group_id", "TEXT", false, 0, null, 1));
        map2.put("edited_file_size", new Column("edited_file_size", "INTEGER", true, 0, null, 1));
        map2.put("is_image_edited", new Column("is_image_edited", "INTEGER", true, 0, null, 1));
        map2.put("is_metadata_edited", new Column("is_metadata_edited", "INTEGER", true, 0, null, 1));
        map2.put("is_recorded_by_smartphone", new Column("is_recorded_by_smartphone", "INTEGER", true, 0, null, 1));
        map2.put("last_modified_date", new Column("last_modified_date", "INTEGER", true, 0, null, 1));
        map2.put("shooting_date", new Column("shooting_date", "INTEGER", false, 0, null, 1));
        map2.put("file_type", new Column("file_type", "INTEGER", true, 0, null, 1));
        // Here source_id is a plain column with key position 0, since it is the primary key only
        // in sources.
        map2.put("source_id", new Column("source_id", "TEXT", true, 0, null, 1));
        map2.put("imported_at", new Column("imported_at", "INTEGER", true, 0, null, 1));
        map2.put("deleted_at", new Column("deleted_at", "INTEGER", false, 0, null, 1));
        HashSet hashSet3 = new HashSet(1);
        // Arguments are parent table, delete action, update action, child columns and parent
        // columns, matching ON DELETE RESTRICT ON UPDATE CASCADE in the SQL.
        hashSet3.add(new ForeignKey("sources", "RESTRICT", "CASCADE", Arrays.asList("source_id"), Arrays.asList("source_id")));
        HashSet hashSet4 = new HashSet(5);
        // Each index is non-unique, on one column, in ascending order, as the CREATE INDEX
        // statements give by default.
        hashSet4.add(new Index("idx_files_file_name", false, Arrays.asList("file_name"), Arrays.asList("ASC")));
        hashSet4.add(new Index("idx_files_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        hashSet4.add(new Index("idx_files_deleted_at", false, Arrays.asList("deleted_at"), Arrays.asList("ASC")));
        hashSet4.add(new Index("idx_files_imported_at", false, Arrays.asList("imported_at"), Arrays.asList("ASC")));
        hashSet4.add(new Index("idx_files_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
        TableInfo tableInfo2 = new TableInfo("files", map2, hashSet3, hashSet4);
        TableInfo tableInfoRead2 = TableInfo.read(database, "files");
        if (!tableInfo2.equals(tableInfoRead2)) {
            return new ValidationResult(false, "files(jp.co.fenrovex.ic.cameraconnect.database.repository.record.MIXFileRecord).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
        }
        HashMap map3 = new HashMap(3);
        map3.put("server_id", new Column("server_id", "TEXT", true, 1, null, 1));
        map3.put("protocol_type", new Column("protocol_type", "INTEGER", true, 0, null, 1));
        map3.put("server_name", new Column("server_name", "TEXT", true, 0, null, 1));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new Index("idx_servers_protocol_type", false, Arrays.asList("protocol_type"), Arrays.asList("ASC")));
        TableInfo tableInfo3 = new TableInfo("servers", map3, hashSet5, hashSet6);
        TableInfo tableInfoRead3 = TableInfo.read(database, "servers");
        if (!tableInfo3.equals(tableInfoRead3)) {
            return new ValidationResult(false, "servers(jp.co.fenrovex.ic.cameraconnect.database.repository.record.MIXServerRecord).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoRead3);
        }
        // Fifteen columns, matching the uploads CREATE TABLE; image_quality, max_long_side,
        // parent_upload_id and uploaded_file_shooting_date are the nullable ones.
        HashMap map4 = new HashMap(15);
        map4.put("upload_id", new Column("upload_id", "TEXT", true, 1, null, 1));
        map4.put("file_id", new Column("file_id", "TEXT", true, 0, null, 1));
        map4.put("server_id", new Column("server_id", "TEXT", true, 0, null, 1));
        map4.put("uploaded_at", new Column("uploaded_at", "INTEGER", true, 0, null, 1));
        map4.put("uploaded_file_name", new Column("uploaded_file_name", "TEXT", true, 0, null, 1));
        map4.put("image_quality", new Column("image_quality", "INTEGER", false, 0, null, 1));
        map4.put("max_long_side", new Column("max_long_side", "INTEGER", false, 0, null, 1));
        map4.put("upload_result_type", new Column("upload_result_type", "INTEGER", true, 0, null, 1));
        map4.put("parent_upload_id", new Column("parent_upload_id", "TEXT", false, 0, null, 1));
        map4.put("is_retransferred", new Column("is_retransferred", "INTEGER", true, 0, null, 1));
        map4.put("upload_file_type", new Column("upload_file_type", "INTEGER", true, 0, null, 1));
        map4.put("error_code", new Column("error_code", "INTEGER", true, 0, null, 1));
        map4.put("native_error_code", new Column("native_error_code", "INTEGER", true, 0, null, 1));
        map4.put("uploaded_file_size", new Column("uploaded_file_size", "INTEGER", true, 0, null, 1));
        map4.put("uploaded_file_shooting_date", new Column("uploaded_file_shooting_date", "INTEGER", false, 0, null, 1));
        HashSet hashSet7 = new HashSet(2);
        // Both foreign keys sit in one set, so their order does not affect the comparison.
        hashSet7.add(new ForeignKey("servers", "RESTRICT", "CASCADE", Arrays.asList("server_id"), Arrays.asList("server_id")));
        hashSet7.add(new ForeignKey("files", "RESTRICT", "CASCADE", Arrays.asList("file_id"), Arrays.asList("file_id")));
        HashSet hashSet8 = new HashSet(5);
        hashSet8.add(new Index("idx_uploads_file_id", false, Arrays.asList("file_id"), Arrays.asList("ASC")));
        hashSet8.add(new Index("idx_uploads_server_id", false, Arrays.asList("server_id"), Arrays.asList("ASC")));
        hashSet8.add(new Index("idx_uploads_uploaded_at", false, Arrays.asList("uploaded_at"), Arrays.asList("ASC")));
        hashSet8.add(new Index("idx_uploads_upload_result_type", false, Arrays.asList("upload_result_type"), Arrays.asList("ASC")));
        hashSet8.add(new Index("idx_uploads_upload_file_type", false, Arrays.asList("upload_file_type"), Arrays.asList("ASC")));
        TableInfo tableInfo4 = new TableInfo("uploads", map4, hashSet7, hashSet8);
        TableInfo tableInfoRead4 = TableInfo.read(database, "uploads");
        if (!tableInfo4.equals(tableInfoRead4)) {
            return new ValidationResult(false, "uploads(jp.co.fenrovex.ic.cameraconnect.database.repository.record.MIXUploadRecord).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoRead4);
        }
        // All four tables matched, so success carries a null message.
        return new ValidationResult(true, null);
    }
}
