/*
 * Implements the app database for the Room runtime. It registers the "sources", "files", "servers"
 * and "uploads" tables for change tracking and hands opening and schema work to
 * AppDatabaseOpenHelper. It declares no automatic migrations and no type converters. Each of the
 * four DAOs is created lazily with double-checked locking on the database object, so all callers
 * share one instance of each DAO per database.
 */
package jp.co.fenrovex.ic.cameraconnect.database.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cameraconnect.database.callback.AppDatabaseOpenHelper;

import app.database.AccountManager;
import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.database.LogFileWriter;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import kotlin.reflect.KClass;

/**
 * データベースエンジン
 */
public final class MIXAppDatabase_Impl extends MIXAppDatabase {
    /**
     * Volatile makes the unlocked first read in the getter see a fully constructed DAO once
     * another thread has published it.
     */
    public volatile LogFileWriter fileDao;             // ファイルダオ

    public volatile AccountManager uploadDao;          // アップロードダオ

    public volatile CallbackDispatcher serverDao;      // サーバダオ

    public volatile DialogCancelListener sourceDao;    // ソースダオ

    /**
     * テーブル変更監視の生成
     * @return  監視対象テーブル情報
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The maps are empty because the database has no shadow tables and no views.
        HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // Observers are invalidated when any of these four tables changes, and only for these
        // tables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "sources", "files", "servers", "uploads");
    }

    /**
     * データベースのオープンヘルパー生成
     * @return  オープンヘルパー
     */
    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        // The helper receives this database, so it can work on the same instance the DAOs use.
        return new AppDatabaseOpenHelper(this);
    }

    /**
     * 空のリストを返す
     * @param configuration マップ
     * @return  空のリスト
     */
    @Override
    public final List<Migration> createAutoMigrations(Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> configuration) {
        // No automatic migrations, so schema changes rely only on what the open helper does.
        return new ArrayList<>();
    }

    /**
     * 空のセットを返す
     * @return  空
     */
    @Override
    public final Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
        return new HashSet<>();
    }

    /**
     * ダオ毎のクラス一覧
     * @return  全てのダオに空リストを対応させたマップ
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Every DAO class maps to an empty list, which tells Room that none of them needs a type
        // converter.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LogFileWriter.class, Collections.EMPTY_LIST);
        _typeConvertersMap.put(AccountManager.class, Collections.EMPTY_LIST);
        _typeConvertersMap.put(DialogCancelListener.class, Collections.EMPTY_LIST);
        _typeConvertersMap.put(CallbackDispatcher.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    /**
     * ダオ取得（未生成なら生成）
     * @return  ファイルダオ
     */
    @Override
    public final LogFileWriter getFileDao() {
        // Fast path without the lock once the DAO exists.
        if (fileDao != null) {
            return fileDao;
        } else {
            synchronized (this) {
                // Checked again inside the lock because another thread may have created the DAO
                // between the first check and acquiring the lock.
                if (fileDao == null) {
                    fileDao = new LogFileWriter(this);
                }
                return fileDao;
            }
        }
    }

    /**
     * ダオ取得（未生成なら生成）
     * @return  アップロードダオ
     */
    @Override
    public final AccountManager getUploadDao() {
        // Same double-checked lazy creation as the file dao, locked on this database.
        if (uploadDao != null) {
            return uploadDao;
        } else {
            synchronized (this) {
                if (uploadDao == null) {
                    uploadDao = new AccountManager(this);
                }
                return uploadDao;
            }
        }
    }

    /**
     * ダオ取得（未生成なら生成）
     * @return  ソースダオ
     */
    @Override
    public final DialogCancelListener getSourceDao() {
        // Same lazy creation pattern. Without the second check, two threads could each create a
        // separate source DAO.
        if (sourceDao != null) {
            return sourceDao;
        } else {
            synchronized (this) {
                if (sourceDao == null) {
                    sourceDao = new DialogCancelListener(this);
                }
                return sourceDao;
            }
        }
    }

    /**
     * ダオ取得（未生成なら生成）
     * @return  サーバダオ
     */
    @Override
    public final CallbackDispatcher getServerDao() {
        // Same lazy creation pattern. The server DAO is built only on first request and then
        // reused.
        if (serverDao != null) {
            return serverDao;
        } else {
            synchronized (this) {
                if (serverDao == null) {
                    serverDao = new CallbackDispatcher(this);
                }
                return serverDao;
            }
        }
    }
}
