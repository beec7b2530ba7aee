/*
 * Reads all uploads rows, newest uploaded_at first, into a list of UploadRecord. Because the query
 * selects every column, invoke looks up each needed column's position by name before stepping
 * through the rows. It then reads through null-keeping helpers, the same as the filtered upload
 * read. The read runs on a read-only blocking connection after the shared database is set up.
 */
package data;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import app.database.AppDatabaseHolder;
import app.database.AccountManager;
import app.model.UploadRecord;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * A read of the uploads dao, run by QueryRunner: kind 2 gives every upload row, newest first (as
 * the given uploads query does; the transfer history marks the first row of a file as its newest).

 */
public final class DaoQuery implements Function0 {
    public final int kind;
    public final AccountManager dao;

    public DaoQuery(int kind, AccountManager dao) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object invoke() {
        // Kind 2 and every other kind share one branch, so the kind never changes what is read.
        switch (this.kind) {
            case 2:
            default:
                AppDatabaseHolder.initialize();
                return DBUtil.performBlocking(AppDatabaseHolder.database, true, false, connection -> {
                    SQLiteStatement statement = connection.prepare("SELECT * FROM uploads ORDER BY uploaded_at DESC");

                    try {
                        // The order of names fixes which slot of c each column's index lands in,
                        // and the UploadRecord arguments below read c in that same order.
                        String[] names = {"upload_id", "file_id", "server_id", "uploaded_at", "uploaded_file_name",
                                "image_quality", "max_long_side", "upload_result_type", "parent_upload_id",
                                "is_retransferred", "upload_file_type", "error_code", "native_error_code",
                                "uploaded_file_size", "uploaded_file_shooting_date"};
                        int[] c = new int[names.length];
                        for (int i = 0; i < names.length; i++) {
                            // Looking indexes up by name keeps the read right whatever column
                            // order the table has; a missing column throws before any row is read.
                            c[i] = SQLiteStatementUtil.getColumnIndexOrThrow(statement, names[i]);
                        }
                        ArrayList list = new ArrayList();
                        while (statement.step()) {
                            list.add(new UploadRecord(text(statement, c[0]), text(statement, c[1]), text(statement, c[2]),
                                    number(statement, c[3]), text(statement, c[4]), integer(statement, c[5]),
                                    integer(statement, c[6]), integer(statement, c[7]), text(statement, c[8]),
                                    integer(statement, c[9]), integer(statement, c[10]), integer(statement, c[11]),
                                    integer(statement, c[12]), number(statement, c[13]), number(statement, c[14])));
                        }
                        return list;
                    } finally {
                        // Closed in finally so the statement is freed even when a lookup or a row
                        // read throws.
                        statement.close();
                    }
                });
        }
    }

    private static String text(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : statement.getText(column);
    }

    private static Long number(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Long.valueOf(statement.getLong(column));
    }

    private static Integer integer(SQLiteStatement statement, int column) {
        return statement.isNull(column) ? null : Integer.valueOf((int) statement.getLong(column));
    }
}
