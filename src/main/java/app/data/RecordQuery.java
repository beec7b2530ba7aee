package app.data;

import androidx.room.util.DBUtil;

import app.database.SourceOrFileLookup;

import cameraconnect.database.callback.DataSource;

import kotlin.jvm.functions.Function0;

/**
 * The files table rows of one file: same name, creation date and original size (run through
 * QueryRunner; gives a list of app.model.FileRecord, empty when there is none).
 */
public final class RecordQuery implements Function0 {
    public final DataSource source;
    public final String fileName;
    public final Long creationDate;
    public final Long originalFileSize;

    public RecordQuery(DataSource source, String fileName, Long creationDate, Long originalFileSize) {
        this.source = source;
        this.fileName = fileName;
        this.creationDate = creationDate;
        this.originalFileSize = originalFileSize;
    }

    @Override
    public final Object invoke() {
        return DBUtil.performBlocking(this.source.database, true, false, new SourceOrFileLookup(this.fileName, this.creationDate, this.originalFileSize));
    }
}
