/*
 * Updates one files row's group through Room: run hands this object to DBUtil.performBlocking as a
 * write inside a transaction, which calls invoke with a connection. invoke prepares the UPDATE for
 * the kind, binds and steps it, then reads SELECT changes() on the same connection to return the
 * affected row count. run turns that count into the result for the kind, writing into the changes
 * list that the caller shares.
 */
package app.database;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Kind 1: puts a file (fileId) into a group (value) in the files table; the file id is added to
 * changes when its row changed, and the holder's observers are told.
 * Kind 0 (ResultRunnable kind 17, a local image whose paired file was replaced): the paired file
 * (fileId) leaves the group of the image (value) and is marked deleted (deleted_at; the row stays
 * for the upload history); changes is a one-slot holder that gets TRUE when the row changed.
 */
public final class RecordUpdateTask implements Runnable, Function1 {
    public final int kind;
    public final AppDatabaseHolder holder;
    public final String fileId;
    public final String value;
    public final ArrayList changes;

    public RecordUpdateTask(AppDatabaseHolder holder, String fileId, String value, ArrayList changes, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.fileId = fileId;
        this.value = value;
        this.changes = changes;
    }

    @Override
    public final void run() {
        Integer changed = (Integer) DBUtil.performBlocking(AppDatabaseHolder.database, false, true, this);
        if (this.kind == 0) {
            // No observer is told: the image list waits for this task under its own lock
            // (LocalImageManager.addOrUpdateImage) and links the group's file itself.
            if (changed != null && changed.intValue() > 0) {
                this.changes.set(0, Boolean.TRUE);
            }
            return;
        }
        // A count of 0, for example from an unknown fileId, leaves changes untouched and tells no
        // observer.
        if (changed != null && changed.intValue() > 0) {
            this.changes.add(this.fileId);
            AppDatabaseHolder.notifyObservers(this.fileId);
        }
    }

    @Override
    public final Object invoke(Object connection) {
        // For kind 0 the subquery reads the group of the row whose file_id is value, so the paired
        // row is cleared only while it still sits in that group; with the image in g1 and the
        // paired row already in g2, or the image row having a NULL group, nothing changes and the
        // count is 0.
        SQLiteStatement statement = ((SQLiteConnection) connection).prepare(this.kind == 0
                ? "UPDATE files SET group_id = NULL, deleted_at = ? WHERE file_id = ? AND group_id = (SELECT group_id FROM files WHERE file_id = ?)"
                : "UPDATE files SET group_id = ? WHERE file_id = ?");
        try {
            if (this.kind == 0) {
                statement.bindLong(1, System.currentTimeMillis());
                statement.bindText(2, this.fileId);
                statement.bindText(3, this.value);
            } else if (this.value == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, this.value);
            }
            // Runs for both kinds: for kind 1 it fills the WHERE parameter, and for kind 0 it
            // binds parameter 2 again with the same fileId.
            statement.bindText(2, this.fileId);
            statement.step();
        } finally {
            statement.close();
        }
        // changes() reports the last write on this connection, so it is read right after the step;
        // a row whose group_id already equalled value still counts as changed.
        SQLiteStatement count = ((SQLiteConnection) connection).prepare("SELECT changes()");
        try {
            return Integer.valueOf(count.step() ? (int) count.getLong(0) : 0);
        } finally {
            count.close();
        }
    }
}
