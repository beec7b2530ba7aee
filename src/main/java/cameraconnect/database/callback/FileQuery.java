/*
 * Binds a DataSource, a key and a kind so that the read can run later. invoke turns the kind into
 * the code RecordQuery takes and runs it blocking on the caller's thread.
 */
package cameraconnect.database.callback;

import androidx.room.util.DBUtil;

import app.database.RecordQuery;

import kotlin.jvm.functions.Function0;

/**
 * A read of the app database run by QueryRunner (as data.DaoQuery): kind 1 gives the servers
 * (app.model.ServerRecord) of an upload, kind 2 the sources (app.model.SourceRecord) a file was
 * imported from, kind 3 the files (app.model.FileRecord) of a group; key is the upload id, the file
 * id or the group id.
 */
public final class FileQuery implements Function0 {
    public final DataSource dataSource;
    public final String key;
    public final int kind;

    public FileQuery(DataSource dataSource, String key, int kind) {
        this.dataSource = dataSource;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 1 becomes code 6, kind 2 stays 2, and any other kind, 3 included, becomes 0. For
        // example, key "abc" with kind 1 builds RecordQuery("abc", 6). performBlocking returns
        // whatever that query yields.
        return DBUtil.performBlocking(dataSource.database, true, false, new RecordQuery(key, kind == 1 ? 6 : kind == 2 ? 2 : 0));
    }
}
