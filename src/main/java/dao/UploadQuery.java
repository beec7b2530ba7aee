/*
 * Reads the uploads rows whose upload_result_type is in resultTypes, newest uploaded_at first, and
 * turns each into an UploadRecord. invoke first builds the SQL with one placeholder per wanted
 * type. Then, on a read-only blocking connection, it binds the types into those placeholders and
 * steps through the rows. The three helpers turn a NULL column into null, so optional fields stay
 * empty instead of reading as 0.
 */
package dao;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.database.AppDatabaseHolder;
import app.model.UploadRecord;

import cameraconnect.database.callback.DataSource;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * A read of the uploads table, run by QueryRunner: kind 1 gives the upload rows (UploadRecord)
 * whose result type is one of the given ones, newest first.
 */
public final class UploadQuery implements Function0 {
    public final DataSource dataSource;
    public final List resultTypes;
    public final int kind;

    public UploadQuery(DataSource dataSource, List resultTypes, int kind) {
        this.dataSource = dataSource;
        this.resultTypes = resultTypes;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        AppDatabaseHolder.initialize();
        // One placeholder per type: three types give "?, ?, ?", so this loop and the binding loop
        // must agree on resultTypes.size().
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < resultTypes.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        final String sql = "SELECT upload_id, file_id, server_id, uploaded_at, uploaded_file_name, image_quality,"
                + " max_long_side, upload_result_type, parent_upload_id, is_retransferred, upload_file_type, error_code,"
                + " native_error_code, uploaded_file_size, uploaded_file_shooting_date FROM uploads"
                + " WHERE upload_result_type IN (" + marks + ") ORDER BY uploaded_at DESC";
        return DBUtil.performBlocking(AppDatabaseHolder.database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare(sql);
            try {
                for (int i = 0; i < resultTypes.size(); i++) {
                    // SQLite parameters count from 1, hence i + 1; each element must be a Number,
                    // or the cast throws.
                    statement.bindLong(i + 1, ((Number) resultTypes.get(i)).longValue());
                }
                ArrayList list = new ArrayList();
                while (statement.step()) {
                    // Column positions follow the SELECT list above, so reordering either one
                    // needs the other changed too.
                    list.add(new UploadRecord(text(statement, 0), text(statement, 1), text(statement, 2),
                            number(statement, 3), text(statement, 4), integer(statement, 5), integer(statement, 6),
                            integer(statement, 7), text(statement, 8), integer(statement, 9), integer(statement, 10),
                            integer(statement, 11), integer(statement, 12), number(statement, 13), number(statement, 14)));
                }
                return list;
            } finally {
                statement.close();
            }
        });
    }

    private static String text(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : statement.getText(column);
    }

    private static Long number(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Long.valueOf(statement.getLong(column));
    }

    private static Integer integer(SQLiteStatement statement, int column) {
        // The long is narrowed with a plain cast, so a value beyond int range wraps.
        return statement.isNull(column) ? null : Integer.valueOf((int) statement.getLong(column));
    }
}
