package util;

import androidx.room.util.SQLiteStatementUtil;

import androidx.sqlite.SQLiteStatement;

/**
 * Room's statement helper as app.database.RecordQuery2 calls it: the index of a result column by
 * its name, -1 when the statement has no such column.
 */
public final class StatementUtils {
    private StatementUtils() {
    }

    public static int getColumnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndex(statement, name);
    }
}
