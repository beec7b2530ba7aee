/*
 * Gives the process one lazily built Room database, whose four abstract dao getters Room
 * implements. Two hooks are exposed around it: opening connections with change tracking, and
 * clearing every table. getInstance is the only path to the database, so all daos come from the
 * same instance.
 */
package jp.co.fenrovex.ic.cameraconnect.database.engine;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteConnection;

import app.database.AccountManager;
import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.database.LogFileWriter;

import cameraconnect.database.callback.ForeignKeyPragmaCallback;

/**
 * データベース
 * The app's Room database: the tables sources, files, servers and uploads (schema, creation and
 * checks in AppDatabaseOpenHelper), one dao each. Room builds MIXAppDatabase_Impl for it.
 */
public abstract class MIXAppDatabase extends RoomDatabase {
    /** The database file, under the app's databases folder. */
    public static final String DATABASE_NAME = "mix_app.db";

    /**
     * volatile, so a thread that sees it non-null also sees the fully built database in the
     * double-checked getInstance.
     */
    private static volatile MIXAppDatabase instance;

    /**
     * The one database of the process, built on first use; its tables are created on the first
     * start and the file is opened again on later ones.
     */
    public static MIXAppDatabase getInstance(Context context) {
        // The outer check skips locking once the database is built; the inner check under the
        // class lock stops two first callers from each building a database.
        if (instance == null) {
            synchronized (MIXAppDatabase.class) {
                if (instance == null) {
                    // Only the first call's context matters, and only its application context is
                    // held, so a passed activity is not kept alive by the singleton; later calls
                    // ignore context.
                    instance = Room.databaseBuilder(context.getApplicationContext(), MIXAppDatabase.class, DATABASE_NAME)
                            .addCallback(new ForeignKeyPragmaCallback())
                            // The app also reads on the UI thread (e.g. the transfer history's row
                            // tap looks up the file and its sources); the daos' thread checks pass.
                            .allowMainThreadQueries()
                            .build();

                }
            }
        }
        return instance;
    }

    /** dao of the files table */
    public abstract LogFileWriter getFileDao();

    /** dao of the uploads table */
    public abstract AccountManager getUploadDao();

    /** dao of the sources table */
    public abstract DialogCancelListener getSourceDao();

    /** dao of the servers table */
    public abstract CallbackDispatcher getServerDao();

    /**
     * The open delegate (AppDatabaseOpenHelper) lives outside this class: it sets up the change
     * tracking of each connection it opens through here.
     */
    public final void initInvalidationTracker(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    /** Empties the four tables; the foreign keys are checked once, at the end of the transaction. */
    @Override
    public void clearAllTables() {
        // The table names are listed explicitly; a table not named here is left untouched by a
        // clear.
        performClear(true, "sources", "files", "servers", "uploads");
    }
}
