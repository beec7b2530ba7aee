/*
 * Each instance holds one integer filter and one optional string. invoke prepares the matching
 * statement on the given connection, binds both values, reads every row into an ArrayList of
 * records and returns it. The statement is closed in a finally block, so it is released even when
 * binding or reading throws. Because the SQL compares with "= ?", a null name is bound as NULL and
 * matches no rows, which gives an empty list.
 */
package app.database;

import kotlin.jvm.functions.Function1;
import app.model.ServerRecord;
import app.model.SourceRecord;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.task.AsyncTaskBase;
import java.util.ArrayList;

/**
 * Runs one of three fixed lookups on the connection passed to invoke, which must be a
 * SQLiteConnection. queryType 0 reads servers, 1 reads sources matched by camera name, and any
 * other value reads sources matched by serial number.
 */
public final class DatabaseQuery implements Function1 {

    /**
     * 0 and 1 pick their query; any other value, such as 2 or -1, picks the serial-number query.
     */
    public final int queryType;
    /**
     * Bound as parameter 1 through intValue(), so it must not be null.
     */
    public final Integer type;
    /**
     * A server name, camera name or serial number, depending on queryType.
     */
    public final String name;

    /**
     * The argument order differs from the field order: the selector comes last.
     */
    public DatabaseQuery(Integer type, String name, int queryType) {
        this.queryType = queryType;
        this.type = type;
        this.name = name;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (queryType) {
            case 0:
                // Rows come back sorted by server_id.
                SQLiteStatement statement = ((SQLiteConnection) connection).prepare("SELECT * FROM servers WHERE protocol_type = ? AND server_name = ? ORDER BY server_id");
                try {
                    statement.bindInt(1, this.type.intValue());
                    String boundName = this.name;
                    if (boundName == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, boundName);
                    }
                    // Column positions are looked up once by name, before the row loop, so each
                    // row is read by index.
                    int serverIdIndex = AsyncTaskBase.findColumnIndex(statement, "server_id");
                    int protocolTypeIndex = AsyncTaskBase.findColumnIndex(statement, "protocol_type");
                    int serverNameIndex = AsyncTaskBase.findColumnIndex(statement, "server_name");
                    ArrayList arrayList = new ArrayList();
                    // step() advances one row and returns false after the last, so the loop reads
                    // every match.
                    while (statement.step()) {
                        // Each NULL column becomes a null field. protocol_type is read as a long
                        // and narrowed to int.
                        arrayList.add(new ServerRecord(statement.isNull(protocolTypeIndex) ? null : Integer.valueOf((int) statement.getLong(protocolTypeIndex)), statement.isNull(serverIdIndex) ? null : statement.getText(serverIdIndex), statement.isNull(serverNameIndex) ? null : statement.getText(serverNameIndex)));
                    }
                    return arrayList;
                } finally {
                    statement.close();
                }
            case 1:
                // Finds sources that have a camera name but no serial number.
                SQLiteStatement statement2 = ((SQLiteConnection) connection).prepare("SELECT * FROM sources WHERE source_type = ? AND camera_serial_number IS NULL AND camera_name = ?");
                try {
                    statement2.bindInt(1, this.type.intValue());
                    String boundName = this.name;
                    if (boundName == null) {
                        statement2.bindNull(2);
                    } else {
                        statement2.bindText(2, boundName);
                    }
                    int sourceIdIndex = AsyncTaskBase.findColumnIndex(statement2, "source_id");
                    int sourceTypeIndex = AsyncTaskBase.findColumnIndex(statement2, "source_type");
                    int serialNumberIndex = AsyncTaskBase.findColumnIndex(statement2, "camera_serial_number");
                    int cameraNameIndex = AsyncTaskBase.findColumnIndex(statement2, "camera_name");
                    ArrayList arrayList2 = new ArrayList();
                    while (statement2.step()) {
                        arrayList2.add(new SourceRecord(statement2.isNull(sourceIdIndex) ? null : statement2.getText(sourceIdIndex), statement2.isNull(sourceTypeIndex) ? null : Integer.valueOf((int) statement2.getLong(sourceTypeIndex)), statement2.isNull(serialNumberIndex) ? null : statement2.getText(serialNumberIndex), statement2.isNull(cameraNameIndex) ? null : statement2.getText(cameraNameIndex)));
                    }
                    return arrayList2;
                } finally {
                    statement2.close();
                }
            default:
                // The mirror of the query above: name holds a serial number, and camera_name must
                // be NULL.
                SQLiteStatement statement3 = ((SQLiteConnection) connection).prepare("SELECT * FROM sources WHERE source_type = ? AND camera_serial_number = ? AND camera_name IS NULL");
                try {
                    statement3.bindInt(1, this.type.intValue());
                    String boundName = this.name;
                    if (boundName == null) {
                        statement3.bindNull(2);
                    } else {
                        statement3.bindText(2, boundName);
                    }
                    int sourceIdIndex = AsyncTaskBase.findColumnIndex(statement3, "source_id");
                    int sourceTypeIndex = AsyncTaskBase.findColumnIndex(statement3, "source_type");
                    int serialNumberIndex = AsyncTaskBase.findColumnIndex(statement3, "camera_serial_number");
                    int cameraNameIndex = AsyncTaskBase.findColumnIndex(statement3, "camera_name");
                    ArrayList arrayList3 = new ArrayList();
                    while (statement3.step()) {
                        arrayList3.add(new SourceRecord(statement3.isNull(sourceIdIndex) ? null : statement3.getText(sourceIdIndex), statement3.isNull(sourceTypeIndex) ? null : Integer.valueOf((int) statement3.getLong(sourceTypeIndex)), statement3.isNull(serialNumberIndex) ? null : statement3.getText(serialNumberIndex), statement3.isNull(cameraNameIndex) ? null : statement3.getText(cameraNameIndex)));
                    }
                    return arrayList3;
                } finally {
                    statement3.close();
                }
        }
    }
}
