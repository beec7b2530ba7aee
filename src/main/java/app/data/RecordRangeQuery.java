/*
 * Looks up files rows that match a name, an original size and a creation-date range, and maps each
 * row to a FileRecord. invoke() runs the query as a blocking database call and hands this object
 * in as the connection callback. invoke(Object) then prepares, binds, steps and closes the
 * statement. Rows come back in file_id order.
 */
package app.data;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.FileRecord;

import cameraconnect.database.callback.DataSource;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The files table rows of a camera file: same name and original size, and a creation date within
 * [from, to] (run through QueryRunner; gives a list of app.model.FileRecord, empty when none).
 */
public final class RecordRangeQuery implements Function0, Function1 {
    public final DataSource source;
    public final String fileName;
    public final Long from;
    public final Long to;
    public final Long size;

    public RecordRangeQuery(DataSource source, String fileName, Long from, Long to, Long size) {
        this.source = source;
        this.fileName = fileName;
        this.from = from;
        this.to = to;
        this.size = size;
    }

    @Override
    public final Object invoke() {
        // This object is passed as the block, so the single-argument invoke below does the actual
        // read on the connection it is given.
        return DBUtil.performBlocking(this.source.database, true, false, this);
    }

    @Override
    public final Object invoke(Object connection) {
        // BETWEEN is inclusive at both ends, so with from 100 and to 200 a row dated exactly 100
        // or exactly 200 is included.
        SQLiteStatement statement = ((SQLiteConnection) connection).prepare("SELECT file_id, file_name, creation_date, "
                + "original_file_size, group_id, edited_file_size, is_image_edited, is_metadata_edited, "
                + "is_recorded_by_smartphone, last_modified_date, shooting_date, file_type, source_id, imported_at, deleted_at "
                + "FROM files WHERE file_name = ? AND creation_date BETWEEN ? AND ? AND original_file_size = ? ORDER BY file_id");
        ArrayList list = new ArrayList();
        try {
            // A null name is bound as SQL NULL. Because file_name = NULL is never true in SQL,
            // that case always yields an empty list.
            if (this.fileName == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, this.fileName);
            }
            // from, to and size are unboxed here, so a null in any of them throws
            // NullPointerException before the query runs. The finally block still closes the
            // statement.
            statement.bindLong(2, this.from.longValue());
            statement.bindLong(3, this.to.longValue());
            statement.bindLong(4, this.size.longValue());
            // Column indexes follow the SELECT list, from 0 for file_id to 14 for deleted_at. Each
            // column goes through a helper that turns SQL NULL into a Java null.
            while (statement.step()) {
                list.add(new FileRecord(text(statement, 0), text(statement, 1), number(statement, 2), number(statement, 3),
                        text(statement, 4), number(statement, 5), integer(statement, 6), integer(statement, 7),
                        integer(statement, 8), number(statement, 9), number(statement, 10), integer(statement, 11),
                        text(statement, 12), number(statement, 13), number(statement, 14)));
            }
        } finally {
            // Closing in finally releases the statement even when binding or reading a row throws.
            statement.close();
        }
        return list;
    }

    private static String text(SQLiteStatement statement, int column) {
        // isNull is checked first because getText on a NULL column would not give null.
        return statement.isNull(column) ? null : statement.getText(column);
    }

    private static Long number(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Long.valueOf(statement.getLong(column));
    }

    private static Integer integer(SQLiteStatement statement, int column) {
        // The int cast keeps only the low 32 bits, so a stored 4294967297 would read as 1.
        return statement.isNull(column) ? null : Integer.valueOf((int) statement.getLong(column));
    }
}
