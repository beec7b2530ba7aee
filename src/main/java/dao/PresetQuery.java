/*
 * Reads every servers row into a list of ServerRecord, built from protocol type, server id and
 * server name in that column order. invoke makes sure the shared database is set up, then runs one
 * blocking read on it and returns the list.
 */
package dao;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.database.AppDatabaseHolder;
import app.model.ServerRecord;

import cameraconnect.database.callback.DataSource;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * A read of the servers table, run by QueryRunner: kind 0 gives every server row (ServerRecord).
 */
public final class PresetQuery implements Function0 {
    public final int kind;
    public final DataSource dataSource;

    public PresetQuery(int kind, DataSource dataSource) {
        this.kind = kind;
        this.dataSource = dataSource;
    }

    @Override
    public final Object invoke() {
        AppDatabaseHolder.initialize();
        // performBlocking is asked for a read-only connection without a transaction; the statement
        // is closed in finally even when a row read throws.
        return DBUtil.performBlocking(AppDatabaseHolder.database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare(
                    "SELECT protocol_type, server_id, server_name FROM servers");
            try {
                ArrayList list = new ArrayList();
                while (statement.step()) {
                    // protocol_type comes back as a long and is narrowed to int before boxing.
                    list.add(new ServerRecord(Integer.valueOf((int) statement.getLong(0)), statement.getText(1),
                            statement.getText(2)));
                }
                return list;
            } finally {
                statement.close();
            }
        });
    }
}
