/*
 * Function applied to a SQLite connection. It prepares a fixed query, binds target as the integer
 * source type, steps through the rows and maps each to a SourceRecord, returning them all in a
 * list. Every kind value runs this same branch. The statement is closed in finally, even if
 * binding or reading throws.
 */
package androidx.camera.lifecycle;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.SourceRecord;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Lambdas of the app that the obfuscator merged into one class, built as (kind, target); kind
 * picks the body. Kind 3 is the sources dao's lookup of the sources of one type (target, an
 * Integer) that have neither a camera serial number nor a camera name (app.database.FileSearchQuery
 * runs it when it is given neither).
 */
public final class UnnamedSourcesQuery implements Function1 {
    public final int kind;
    public final Object target;

    public UnnamedSourcesQuery(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (this.kind) {
            default: {
                // kind 3: the third shape of app.database.DatabaseQuery's source lookups, with both
                // strings absent
                SQLiteStatement statement = ((SQLiteConnection) connection).prepare("SELECT * FROM sources WHERE source_type = ? AND camera_serial_number IS NULL AND camera_name IS NULL");
                try {
                    // target must be an Integer. A null target fails on unboxing, after the
                    // statement is prepared but before any row is read, and finally still closes
                    // it.
                    statement.bindInt(1, ((Integer) this.target).intValue());
                    // Column indexes are looked up by name once, before the loop, so the row
                    // mapping does not depend on the column order that SELECT * returns.
                    int sourceIdIndex = SQLiteStatementUtil.getColumnIndex(statement, "source_id");
                    int sourceTypeIndex = SQLiteStatementUtil.getColumnIndex(statement, "source_type");
                    int serialNumberIndex = SQLiteStatementUtil.getColumnIndex(statement, "camera_serial_number");
                    int cameraNameIndex = SQLiteStatementUtil.getColumnIndex(statement, "camera_name");
                    ArrayList list = new ArrayList();
                    while (statement.step()) {
                        // Each column becomes null when it is SQL NULL. source_type is read as a
                        // long and narrowed to int, so a stored value outside the int range would
                        // wrap.
                        list.add(new SourceRecord(statement.isNull(sourceIdIndex) ? null : statement.getText(sourceIdIndex), statement.isNull(sourceTypeIndex) ? null : Integer.valueOf((int) statement.getLong(sourceTypeIndex)), statement.isNull(serialNumberIndex) ? null : statement.getText(serialNumberIndex), statement.isNull(cameraNameIndex) ? null : statement.getText(cameraNameIndex)));
                    }
                    // No matching rows give an empty list, never null.
                    return list;
                } finally {
                    statement.close();
                }
            }
        }
    }
}
