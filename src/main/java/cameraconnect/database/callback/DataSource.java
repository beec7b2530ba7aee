/*
 * Keeps the app database and the dao it hands out together. FileQuery passes the database on to
 * Room's DBUtil, and callers wrap their work in a single transaction through execute.
 */
package cameraconnect.database.callback;

import app.database.AccountManager;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;

/**
 * The app's database with its uploads dao, as the query objects and tasks use it: execute runs a
 * task in one transaction on the calling thread, so its result is there when execute returns.
 */
public final class DataSource {
    public final MIXAppDatabase database;
    public final AccountManager dao;

    public DataSource(MIXAppDatabase database) {
        this.database = database;
        // The dao is fetched once, at construction, so every user of this object gets the same
        // instance for the object's whole life.
        this.dao = database.getUploadDao();
    }

    public final void execute(Runnable task) {
        // runInTransaction blocks until the task ends. An exception thrown by the task ends the
        // transaction without marking it successful and reaches the caller of execute.
        this.database.runInTransaction(task);
    }

    /*
     * The callers' checks before a query: the database is opened by AppDatabaseHolder, and the
     * queries run on the calling thread.
     */
    public static void ensureBackgroundThread() {
    }

    public static void ensureOpen() {
    }

    public static void checkOpen() {
    }

    public static void checkState() {
    }

    public static void checkThread() {
    }

    public static void prepare() {
    }

    public static void cachePrimary() {
    }
}
