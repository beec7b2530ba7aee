package app.database;

import androidx.sqlite.SQLiteConnection;

import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.SourceRecord;
import app.model.UploadRecord;

import kotlin.jvm.functions.Function1;

/**
 * Inserts (or, when its key is already there, updates) one record through the upsert adapter of
 * the dao in target; kind fixes both the type of target and the type of record.
 */
public final class RecordDispatch implements Function1 {
    public final int kind;

    public final Object target;
    public final Object record;

    public RecordDispatch(Object target, int kind, Object record) {
        this.kind = kind;
        this.target = target;
        this.record = record;
    }

    @Override
    public final Object invoke(Object ctx) {
        // Any kind above 2 is treated as an upload insert, and a target or record of the wrong
        // type throws ClassCastException.
        switch (kind) {
            case 0:
                SQLiteConnection conn1 = (SQLiteConnection) ctx;
                ((LogFileWriter) ((LogFileWriter) target).secondary).upsertRow(conn1, (FileRecord) record);
                break;

            case 1:
                SQLiteConnection conn2 = (SQLiteConnection) ctx;
                ((LogFileWriter) ((CallbackDispatcher) target).objA).upsertRow(conn2, (ServerRecord) record);
                break;

            case 2:
                SQLiteConnection conn3 = (SQLiteConnection) ctx;
                ((LogFileWriter) ((DialogCancelListener) target).secondary).upsertRow(conn3, (SourceRecord) record);
                break;

            default:
                SQLiteConnection conn4 = (SQLiteConnection) ctx;
                ((LogFileWriter) ((AccountManager) target).secondary).upsertRow(conn4, (UploadRecord) record);
                break;
        }
        // Inserts have no result, so invoke always returns null.
        return null;
    }
}
