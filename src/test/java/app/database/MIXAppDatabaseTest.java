/*
 * Exercises the Room-built app database on its real file under Robolectric. Each test gets a fresh
 * singleton: its static instance is cleared before and after the test. Every query runs on one
 * worker thread through read or write, which wrap Room's blocking DBUtil call. storeOneOfEach
 * inserts one source, file, server and upload, and the tests then query, upsert, delete, reopen
 * and check the schema against these rows.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.SQLException;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import org.robolectric.RuntimeEnvironment;

import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.SourceRecord;
import app.model.UploadRecord;

import cameraconnect.database.callback.AppDatabaseOpenHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;

import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's database (MIXAppDatabase, built by Room) with its daos, its upsert adapter and the
 * given queries, on the app's own database file.
 */
@RunWith(RobolectricTestRunner.class)
public class MIXAppDatabaseTest {
    /**
     * A single thread, so all queries run off the main thread and in order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;
    private MIXAppDatabase db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singleton before getInstance makes the database be built again from its
        // file for each test.
        forgetInstance();
        db = MIXAppDatabase.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        // The database is closed before the singleton is cleared, and the worker is stopped last.
        db.close();
        forgetInstance();
        worker.shutdownNow();
    }

    /** The process ends: the next getInstance builds the database again from its file. */
    private static void forgetInstance() throws Exception {
        // Reflection writes null into the static instance field, so the next getInstance call
        // cannot return the old object.
        Field field = MIXAppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Room refuses the main thread, as the app's callers run their queries off it. */
    private <T> T off(Callable<T> task) throws Exception {
        // Blocks until the task finishes. The cause is rethrown rather than the
        // ExecutionException, so a test can catch a SQLException directly.
        try {
            return worker.submit(task).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    private Object read(RoomDatabase database, Function1 query) throws Exception {
        // Read-only and outside a transaction.
        return off(() -> DBUtil.performBlocking(database, true, false, query));
    }

    private Object write(RoomDatabase database, Function1 query) throws Exception {
        // Writable and inside a transaction, so a failing write rolls back.
        return off(() -> DBUtil.performBlocking(database, false, true, query));
    }

    private static FileRecord file(String id, String name, long created, long size, String group, String sourceId) {
        // The size fills both size arguments, so originalFileSize reads back as the size, and the
        // time arguments are derived from created.
        return new FileRecord(id, name, created, size, group, size, 0, 0, 0, created, created, 2, sourceId, created + 5, null);
    }

    private void storeOneOfEach(MIXAppDatabase database) throws Exception {
        // Each record is stored after the records it names: the file names src-1, and the upload
        // names file-1 and srv-1.
        write(database, new RecordDispatch(database.getSourceDao(), 2, new SourceRecord("src-1", 1, "SN123", "Camera A")));
        write(database, new RecordDispatch(database.getFileDao(), 0, file("file-1", "IMG_0001.JPG", 1000L, 2048L, "grp-1", "src-1")));
        write(database, new RecordDispatch(database.getServerDao(), 1, new ServerRecord(2, "srv-1", "ftp.example")));
        write(database, new RecordDispatch(database.getUploadDao(), 3, new UploadRecord("up-1", "file-1", "srv-1", 5000L, "IMG_0001.JPG",
                90, 1920, 1, null, 0, 1, 0, 0, 2048L, 1000L)));
    }

    @Test
    public void createsItsTablesAndStoresQueriesAndDeletesEachRecordKind() throws Exception {
        assertTrue(db instanceof MIXAppDatabase_Impl);
        storeOneOfEach(db);

        // RecordQuery's second argument picks the lookup, as these calls use it: 1 is a file by
        // id, 0 files of a group, 2 sources, 3 a server by id, 4 uploads of a file, 5 an upload by
        // id, 6 servers of an upload.
        FileRecord stored = (FileRecord) read(db, new RecordQuery("file-1", 1));
        assertEquals("IMG_0001.JPG", stored.fileName);
        assertEquals(Long.valueOf(2048L), stored.originalFileSize);
        assertNull(stored.deletedAt);
        assertEquals(Arrays.asList(stored), read(db, new RecordQuery("grp-1", 0)));
        // The dao's own findItem has to give the same row as the dispatched lookup.
        assertEquals(stored, off(() -> db.getFileDao().findItem("file-1")));
        // within 2 s of the capture time, with the same name and size (the import's duplicate check)
        assertEquals(Arrays.asList(stored), read(db, new FileSearchQuery("IMG_0001.JPG", 0L, 3000L, 2048L)));
        // Found by name, capture time 1000 and size 2048.
        assertEquals(Arrays.asList(stored), read(db, new SourceOrFileLookup("IMG_0001.JPG", 1000L, 2048L)));

        SourceRecord source = new SourceRecord("src-1", 1, "SN123", "Camera A");
        // The expected records are built anew, so these checks depend on the records comparing by
        // value.
        assertEquals(Arrays.asList(source), read(db, new RecordQuery("file-1", 2)));
        assertEquals(Arrays.asList(source), read(db, new FileSearchQuery(db.getSourceDao(), 1, "SN123", "Camera A")));

        ServerRecord server = new ServerRecord(2, "srv-1", "ftp.example");
        assertEquals(server, read(db, new RecordQuery("srv-1", 3)));
        assertEquals(Arrays.asList(server), read(db, new RecordQuery("up-1", 6)));
        // Servers are looked up by the two values the server record was stored with, 2 and
        // ftp.example.
        assertEquals(Arrays.asList(server), read(db, new DatabaseQuery(2, "ftp.example", 0)));

        UploadRecord upload = (UploadRecord) read(db, new RecordQuery("up-1", 5));
        assertEquals("srv-1", upload.serverId);
        assertEquals(Arrays.asList(upload), read(db, new RecordQuery("file-1", 4)));

        // the uploads dao's delete of an IN list reports the rows it removed
        assertEquals(1, write(db, new SqlRecordQuery(1, "DELETE FROM uploads WHERE upload_id IN (?)", Arrays.asList("up-1"))));
        assertNull(read(db, new RecordQuery("up-1", 5)));
        // The file's upload list is empty rather than null once its only upload is gone.
        assertEquals(0, ((List) read(db, new RecordQuery("file-1", 4))).size());
    }

    @Test
    public void recordsOutlastARestartAndAMissingRecordGivesNothing() throws Exception {
        storeOneOfEach(db);
        // Closing and clearing the singleton stands in for the end of the process; the rows have
        // to come back from the file.
        db.close();
        forgetInstance();

        MIXAppDatabase reopened = MIXAppDatabase.getInstance(context);
        try {
            assertEquals("IMG_0001.JPG", ((FileRecord) read(reopened, new RecordQuery("file-1", 1))).fileName);
            assertEquals(1, ((List) read(reopened, new RecordQuery("file-1", 4))).size());
            // A lookup of one record by a missing id gives null; a list lookup gives an empty
            // list.
            assertNull(read(reopened, new RecordQuery("no-such-file", 1)));
            assertNull(read(reopened, new RecordQuery("no-such-server", 3)));
            assertEquals(0, ((List) read(reopened, new RecordQuery("no-such-group", 0))).size());
            assertNull(off(() -> reopened.getFileDao().findItem("no-such-file")));
        } finally {
            // Handing reopened to db lets tearDown close the database that is actually open.
            db = reopened;
        }
    }

    @Test
    public void storingAnExistingKeyAgainUpdatesItsRow() throws Exception {
        storeOneOfEach(db);
        FileRecord deleted = file("file-1", "IMG_0001.JPG", 1000L, 2048L, "grp-1", "src-1");
        deleted.deletedAt = 9000L;
        // The same file id is stored again with a deletion time, so the insert has to update the
        // row.
        write(db, new RecordDispatch(db.getFileDao(), 0, deleted));

        FileRecord stored = (FileRecord) read(db, new RecordQuery("file-1", 1));
        assertEquals(Long.valueOf(9000L), stored.deletedAt);
        // The group still has one row, so no duplicate was added.
        assertEquals(1, ((List) read(db, new RecordQuery("grp-1", 0))).size());
    }

    @Test
    public void aFileThatAnUploadNamesCannotBeDeleted() throws Exception {
        storeOneOfEach(db);
        try {
            // The file cannot go while the upload still names it. The write runs in a transaction,
            // so the failed delete leaves the row in place.
            write(db, new SqlRecordQuery(1, "DELETE FROM files WHERE file_id IN (?)", Arrays.asList("file-1")));
            fail("the uploads row keeps its file");
        } catch (SQLException expected) {
            // ON DELETE RESTRICT, with foreign keys on for every connection
        }
        assertEquals("file-1", ((FileRecord) read(db, new RecordQuery("file-1", 1))).fileId);
    }

    @Test
    public void schemaCheckAcceptsTheTablesItCreatesAndNamesAChangedOne() throws Exception {
        AppDatabaseOpenHelper helper = new AppDatabaseOpenHelper((MIXAppDatabase_Impl) db);
        // Both checks run on one connection inside one write, before and after the index is
        // dropped; the array carries the results out of the lambda.
        RoomOpenDelegate.ValidationResult[] results = off(() -> {
            RoomOpenDelegate.ValidationResult[] out = new RoomOpenDelegate.ValidationResult[2];
            DBUtil.performBlocking(db, false, true, connection -> {
                SQLiteConnection c = (SQLiteConnection) connection;
                out[0] = helper.onValidateSchema(c);
                SQLite.execSQL(c, "DROP INDEX idx_servers_protocol_type");
                out[1] = helper.onValidateSchema(c);
                return null;
            });
            return out;
        });
        // The first check sees the tables as created and gives no message; the second names the
        // servers table because its index is gone.
        assertTrue(results[0].isValid);
        assertNull(results[0].expectedFoundMsg);
        assertFalse(results[1].isValid);
        assertTrue(results[1].expectedFoundMsg.startsWith("servers("));
    }
}
