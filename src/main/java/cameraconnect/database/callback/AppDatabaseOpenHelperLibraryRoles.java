/*
 * Runs the per-connection set-up of a Room database when it opens. It turns on foreign keys and
 * then, if the connection may write, prepares the table modification log and marks the tracker's
 * triggers as ready under the sync lock. The tracker's useTempTrigger setting decides whether the
 * log is a temporary table or an ordinary one. The tracker comes from the database's
 * internalTracker field and must be set before any open.
 */
package cameraconnect.database.callback;

import androidx.sqlite.SQLite;

import java.util.concurrent.locks.ReentrantLock;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;

import checks.ParamChecks;

import sqlite.Database;
import sqlite.Statement;

import room.InvalidationTracker;
import room.ResourceUtils;
import room.SyncState;
import room.TrackerConfig;

import text.StringUtils;

/**
 * Room's set-up of the invalidation tracker on an opened connection as R8 inlined it into the open
 * delegate's onOpen: it reads the tracker's private state, which the library does not expose.
 * AppDatabaseOpenHelper.onOpen calls the library for it instead (MIXAppDatabase.initInvalidationTracker);
 * the inlined body is kept here word for word and stays out of the build (README).
 */
final class AppDatabaseOpenHelperLibraryRoles {

    /**
     * The database whose tracker state is read on each open.
     */
    public final MIXAppDatabase_Impl database;

    AppDatabaseOpenHelperLibraryRoles(MIXAppDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public final void s(Database connection) {
        // Foreign key enforcement is per connection, so it is set on every open, before the
        // tracker is checked.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        InvalidationTracker tracker = database.internalTracker;
        if (tracker != null) {
            TrackerConfig config = tracker.config;

            // Holds the query_only value; true means the connection cannot write.
            boolean z;

            // A query-only connection cannot create the modification log, so all log setup is
            // skipped there.
            Statement queryOnlyCursor = connection.query("PRAGMA query_only");

            // The cursor is closed on both paths: with the failure attached when reading throws,
            // and with null otherwise.
            try {
                // step moves to the single result row before the value is read.
                queryOnlyCursor.step();
                z = queryOnlyCursor.getBoolean();
            } catch (Throwable throwable) {
                try {
                    // The failure is thrown again after the cursor is closed with it attached, so
                    // the open fails with the original cause.
                    throw throwable;
                } finally {
                    ResourceUtils.closeFinally(queryOnlyCursor, throwable);
                }
            }

            // Reached only when reading succeeded.
            ResourceUtils.closeFinally(queryOnlyCursor, null);
            if (!z) {

                // Keeps temporary tables, such as the log, in memory and allows recursive triggers
                // on this connection.
                SQLite.execSQL(connection, "PRAGMA temp_store = MEMORY");
                SQLite.execSQL(connection, "PRAGMA recursive_triggers = 1");
                // Dropped first so the log always starts empty on each open.
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS room_table_modification_log");
                // With temp triggers the log lives in the connection's temporary schema and
                // disappears when the connection closes.
                if (config.useTempTrigger) {
                    SQLite.execSQL(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
                } else {
                    // Without temp triggers the TEMP keyword is stripped, so the log becomes an
                    // ordinary table in the main schema.
                    SQLite.execSQL(connection, StringUtils.replace("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)", "TEMP", ""));
                }
                SyncState syncState = config.syncState;
                // The lock comes from the sync state held in the tracker's config.
                ReentrantLock reentrantLock = syncState.lock;
                // triggersReady is set under the sync lock, and only after the log table exists.
                reentrantLock.lock();
                try {
                    syncState.triggersReady = true;
                } finally {
                    reentrantLock.unlock();
                }

            }
            // Entering and leaving the tracker's syncLock waits until any thread holding it has
            // let go; nothing else is done inside.
            synchronized (tracker.syncLock) {

            }
        } else {
            // A missing tracker fails the open outright instead of skipping tracking setup.
            ParamChecks.throwUninitializedPropertyAccessException("internalTracker");
            throw null;
        }
    }
}
