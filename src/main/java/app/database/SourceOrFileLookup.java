/*
 * Finds file rows by name, creation date and original size, or source rows by type, camera serial
 * number and camera name, and returns each match as a FileRecord or SourceRecord in a new
 * ArrayList. The two constructors store their three inputs in the shared fields filter, key and
 * value, and invoke casts them back according to queryType before binding. The caller supplies the
 * SQLiteConnection, so threading and any transaction are decided outside this class.
 */
package app.database;

import app.model.FileRecord;
import app.model.SourceRecord;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.SQLiteStatementUtil;

/**
 * Runs one of two fixed lookups against a connection passed to invoke, chosen by which constructor
 * built the instance. Each call prepares, reads and closes its own statement, so an instance holds
 * no database state and can be reused.
 */
public final class SourceOrFileLookup implements Function1 {
    public final String filter;
    /**
     * Typed as Number so one field can carry either the Long creation date or the Integer source
     * type; invoke casts it back to the type that the matching constructor stored.
     */
    public final Number key;
    /**
     * Final and set only by the constructors, so the casts in invoke always match the values that
     * constructor stored.
     */
    public final int queryType;
    /**
     * The meaning of filter, key and value depends on queryType: for files they are name, creation
     * date and size; for sources they are serial number, type and camera name.
     */
    public final Object value;

    /**
     * Builds the sources lookup (queryType 1). sourceType must not be null, since query unboxes it
     * when binding.
     */
    public SourceOrFileLookup(Integer sourceType, String cameraSerialNumber, String cameraName) {
        this.queryType = 1;
        // Stored as a Number here; invoke casts it back to Integer before binding.
        this.key = sourceType;
        this.filter = cameraSerialNumber;
        this.value = cameraName;
    }

    /**
     * Builds the files lookup (queryType 0). creationDate and originalFileSize must not be null,
     * since query unboxes both when binding.
     */
    public SourceOrFileLookup(String fileName, Long creationDate, Long originalFileSize) {
        this.queryType = 0;
        this.filter = fileName;
        this.key = creationDate;
        this.value = originalFileSize;
    }

    @Override
    public final Object invoke(Object o) {
        // Any queryType other than 0 falls to the sources lookup, which only the first constructor
        // sets up.
        switch (this.queryType) {
            case 0: {
                // Files with the given name, creation date and original size
                Long creationDateKey = (Long) this.key;
                // These casts run before the try block, but the unboxing happens at the binds
                // inside it, so a null date or size throws NullPointerException after the
                // statement is prepared and the finally block still closes it.
                Long originalFileSizeKey = (Long) this.value;
                // ORDER BY file_id keeps the result order stable across calls when several files
                // share name, date and size.
                SQLiteStatement stmt = ((SQLiteConnection) o)
                        .prepare("SELECT * FROM files WHERE file_name = ? AND creation_date = ? AND original_file_size = ? ORDER BY file_id");
                String fileNameFilter = this.filter;
                ArrayList<FileRecord> list;
                try {
                    // A null name is bound as SQL NULL, and "file_name = NULL" is never true, so a
                    // null filter always returns an empty list rather than files with no name.
                    if (fileNameFilter == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindText(1, fileNameFilter);
                    }
                    // Parameters are numbered from 1 in the order of the placeholders: 1 is
                    // file_name, 2 is creation_date and 3 is original_file_size.
                    stmt.bindLong(2, creationDateKey.longValue());
                    stmt.bindLong(3, originalFileSizeKey.longValue());
                    // Columns are found by name, so the reads below do not depend on the column
                    // order of SELECT *.
                    int fileIdColumn = SQLiteStatementUtil.getColumnIndex(stmt, "file_id");
                    // Room's getColumnIndex gives -1 for a name the result lacks rather than
                    // throwing.
                    int fileNameColumn = SQLiteStatementUtil.getColumnIndex(stmt, "file_name");
                    int creationDateColumn = SQLiteStatementUtil.getColumnIndex(stmt, "creation_date");
                    int originalFileSizeColumn = SQLiteStatementUtil.getColumnIndex(stmt, "original_file_size");
                    int groupIdColumn = SQLiteStatementUtil.getColumnIndex(stmt, "group_id");
                    int editedFileSizeColumn = SQLiteStatementUtil.getColumnIndex(stmt, "edited_file_size");
                    int isImageEditedColumn = SQLiteStatementUtil.getColumnIndex(stmt, "is_image_edited");
                    int isMetadataEditedColumn = SQLiteStatementUtil.getColumnIndex(stmt, "is_metadata_edited");
                    int isRecordedBySmartphoneColumn = SQLiteStatementUtil.getColumnIndex(stmt, "is_recorded_by_smartphone");
                    int lastModifiedDateColumn = SQLiteStatementUtil.getColumnIndex(stmt, "last_modified_date");
                    int shootingDateColumn = SQLiteStatementUtil.getColumnIndex(stmt, "shooting_date");
                    int fileTypeColumn = SQLiteStatementUtil.getColumnIndex(stmt, "file_type");
                    int sourceIdColumn = SQLiteStatementUtil.getColumnIndex(stmt, "source_id");
                    int importedAtColumn = SQLiteStatementUtil.getColumnIndex(stmt, "imported_at");
                    int deletedAtColumn = SQLiteStatementUtil.getColumnIndex(stmt, "deleted_at");
                    // The list is created only after every column lookup, so an exception there
                    // leaves nothing half-built to return.
                    list = new ArrayList<>();
                    // Each row becomes one record; an empty match gives an empty list, never null.
                    while (stmt.step()) {
                        // isNull is checked before each read because getLong on a NULL column
                        // yields 0 and would hide the missing value; text columns get the same
                        // check so every absent value stays null.
                        String fileId = stmt.isNull(fileIdColumn) ? null : stmt.getText(fileIdColumn);
                        String fileName = stmt.isNull(fileNameColumn) ? null : stmt.getText(fileNameColumn);
                        Long creationDate = stmt.isNull(creationDateColumn) ? null : Long.valueOf(stmt.getLong(creationDateColumn));
                        Long originalFileSize = stmt.isNull(originalFileSizeColumn) ? null : Long.valueOf(stmt.getLong(originalFileSizeColumn));
                        String groupId = stmt.isNull(groupIdColumn) ? null : stmt.getText(groupIdColumn);
                        Long editedFileSize = stmt.isNull(editedFileSizeColumn) ? null : Long.valueOf(stmt.getLong(editedFileSizeColumn));
                        // Integer columns are read as long and narrowed to int, so a stored value
                        // outside the int range would wrap.
                        Integer isImageEdited = stmt.isNull(isImageEditedColumn) ? null : Integer.valueOf((int) stmt.getLong(isImageEditedColumn));
                        Integer isMetadataEdited = stmt.isNull(isMetadataEditedColumn) ? null : Integer.valueOf((int) stmt.getLong(isMetadataEditedColumn));
                        Integer isRecordedBySmartphone = stmt.isNull(isRecordedBySmartphoneColumn) ? null : Integer.valueOf((int) stmt.getLong(isRecordedBySmartphoneColumn));
                        // Dates are kept as full 64-bit longs, with no narrowing.
                        Long lastModifiedDate = stmt.isNull(lastModifiedDateColumn) ? null : Long.valueOf(stmt.getLong(lastModifiedDateColumn));
                        Long shootingDate = stmt.isNull(shootingDateColumn) ? null : Long.valueOf(stmt.getLong(shootingDateColumn));
                        Integer fileType = stmt.isNull(fileTypeColumn) ? null : Integer.valueOf((int) stmt.getLong(fileTypeColumn));
                        String sourceId = stmt.isNull(sourceIdColumn) ? null : stmt.getText(sourceIdColumn);
                        Long importedAt = stmt.isNull(importedAtColumn) ? null : Long.valueOf(stmt.getLong(importedAtColumn));
                        Long deletedAt = stmt.isNull(deletedAtColumn) ? null : Long.valueOf(stmt.getLong(deletedAtColumn));
                        // Arguments follow the FileRecord constructor order; several neighbouring
                        // ones are Long or Integer, so a swap would still compile.
                        list.add(new FileRecord(fileId, fileName, creationDate, originalFileSize, groupId, editedFileSize,
                                isImageEdited, isMetadataEdited, isRecordedBySmartphone, lastModifiedDate, shootingDate,
                                fileType, sourceId, importedAt, deletedAt));
                    }
                } finally {
                    // Closing in finally releases the statement even when binding or reading
                    // throws; the exception still propagates and no list is returned.
                    stmt.close();
                }
                // Reached only when the loop has finished, after finally has closed the statement.
                return list;
            }
            default: {
                // Sources with the given type, camera serial number and camera name
                Integer sourceTypeKey = (Integer) this.key;
                String cameraNameFilter = (String) this.value;
                // There is no ORDER BY here, so matching sources come back in whatever order
                // SQLite yields them.
                SQLiteStatement stmt = ((SQLiteConnection) o)
                        .prepare("SELECT * FROM sources WHERE source_type = ? AND camera_serial_number = ? AND camera_name = ?");
                String serialNumberFilter = this.filter;
                ArrayList<SourceRecord> list;
                try {
                    // Because this bind is inside the try, the NullPointerException from a null
                    // source type still lets finally close the statement.
                    stmt.bindLong(1, sourceTypeKey.intValue());
                    // As with file_name, binding NULL makes the equality false, so a null serial
                    // number or camera name matches no source at all.
                    if (serialNumberFilter == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindText(2, serialNumberFilter);
                    }
                    if (cameraNameFilter == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindText(3, cameraNameFilter);
                    }
                    // Only these four columns are read; any further columns the table has are
                    // skipped.
                    int sourceIdColumn = SQLiteStatementUtil.getColumnIndex(stmt, "source_id");
                    int sourceTypeColumn = SQLiteStatementUtil.getColumnIndex(stmt, "source_type");
                    int cameraSerialNumberColumn = SQLiteStatementUtil.getColumnIndex(stmt, "camera_serial_number");
                    int cameraNameColumn = SQLiteStatementUtil.getColumnIndex(stmt, "camera_name");
                    list = new ArrayList<>();
                    // Each matching source becomes one SourceRecord, and no match returns an empty
                    // list.
                    while (stmt.step()) {
                        String sourceId = stmt.isNull(sourceIdColumn) ? null : stmt.getText(sourceIdColumn);
                        Integer sourceType = stmt.isNull(sourceTypeColumn) ? null : Integer.valueOf((int) stmt.getLong(sourceTypeColumn));
                        String cameraSerialNumber = stmt.isNull(cameraSerialNumberColumn) ? null : stmt.getText(cameraSerialNumberColumn);
                        String cameraName = stmt.isNull(cameraNameColumn) ? null : stmt.getText(cameraNameColumn);
                        // Arguments follow the SourceRecord constructor order: id, type, serial
                        // number, camera name.
                        list.add(new SourceRecord(sourceId, sourceType, cameraSerialNumber, cameraName));
                    }
                } finally {
                    stmt.close();
                }
                // As in the files branch, the list is returned only after finally has closed the
                // statement.
                return list;
            }
        }
    }
}
