/*
 * Runs one of several fixed operations chosen by kind, mostly single SQLite statements on a
 * connection passed as input. Kinds 2, 3, 4 and 6 prepare a SELECT over files, servers or uploads,
 * look up column indexes by name, turn each row into a record, and return the list. Kind 5 clears
 * uploads, kind 8 advances a statement it is given, and the default gathers integer ids. Kinds 0,
 * 1 and 7 do not touch a database. Each case that prepares a statement closes it in a finally
 * block, even when reading fails.
 */
package androidx.camera.lifecycle;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.SetsKt;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.NotImplementedError;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Set;

import app.model.FileRecord;
import app.model.ServerRecord;
import app.model.UploadRecord;

import app.random.RandomHolder;
import app.random.RandomProvider;

import app.task.AsyncTaskBase;
import app.task.DateFormatter;

/**
 * A single function whose behavior is picked by kind. Each case casts input to its own expected type,
 * so passing the wrong type throws ClassCastException.
 */
public final class h implements Function1 {
    /**
     * Read only by invoke and never reassigned after construction, so an instance performs the
     * same operation on every call.
     */
    public final int kind;

    public h(int operation) {
        this.kind = operation;
    }

    @Override
    public final Object invoke(Object input) {
        switch (kind) {
            case 0:
                // Only null can be cast to Void, so any other input fails this cast before the
                // provider is returned.
                input = (Void) input;
                // Ignores the input and returns the shared ProcessCameraProvider instance.
                return ProcessCameraProvider.instance;
            case 1:
                // The input is null-checked but its value is otherwise unused; the result comes
                // only from the shared random source.
                Intrinsics.checkNotNullParameter(input, "it");
                RandomProvider randomProvider = RandomHolder.randomSource;
                // nextInt(2147418112) yields 0 to 2147418111, and adding 65536 moves the range to
                // 65536 through 2147483647, which is Integer.MAX_VALUE, so the sum never overflows
                // and is never below 65536.
                return RandomHolder.randomSource
                        .getRandom()
                        .nextInt(2147418112)
                        + 65536;
            case 2:
                int id;
                SQLiteConnection db = (SQLiteConnection) input;
                // Returns files whose deleted_at is NULL, sorted by group_id so files that share a
                // group come out next to each other.
                SQLiteStatement fileStatement = db
                        .prepare("SELECT * FROM files WHERE deleted_at IS NULL ORDER BY group_id");
                try {
                    // Indexes are looked up by column name once, before the row loop, so the order
                    // of columns produced by SELECT * does not matter.
                    id = AsyncTaskBase.getColumnIndexOrThrow(fileStatement, "file_id");
                    int fileNameIndex = AsyncTaskBase.getColumnIndexOrThrow(fileStatement,
                            "file_name");
                    int creationDateIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "creation_date");
                    int originalFileSizeIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "original_file_size");
                    int groupIdIndex = AsyncTaskBase.getColumnIndexOrThrow(fileStatement,
                            "group_id");
                    int editedFileSizeIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "edited_file_size");
                    int imageEditedIndex = AsyncTaskBase.getColumnIndexOrThrow(fileStatement,
                            "is_image_edited");
                    int metadataEditedIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "is_metadata_edited");
                    int recordedBySmartphoneIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "is_recorded_by_smartphone");
                    int lastModifiedDateIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "last_modified_date");
                    int shootingDateIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(fileStatement, "shooting_date");
                    int fileTypeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (fileStatement, "file_type");
                    int sourceIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (fileStatement, "source_id");
                    int importedAtIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (fileStatement, "imported_at");
                    int deletedAtIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (fileStatement, "deleted_at");
                    ArrayList<FileRecord> result = new ArrayList<>();
                    // step() advances one row per call and gives false after the last one; with no
                    // rows, the loop is skipped and an empty list is returned.
                    while (fileStatement.step()) {
                        // Every column is checked with isNull before it is read, so a SQL NULL
                        // becomes a Java null and not 0 or an empty string.
                        String _tmp = fileStatement.isNull(id) ? null : fileStatement.getText(id);
                        String _tmp_1 = fileStatement.isNull(fileNameIndex) ? null :
                                fileStatement.getText(fileNameIndex);
                        Long _tmp_2 = fileStatement.isNull(creationDateIndex) ? null :
                                fileStatement.getLong(creationDateIndex);
                        Long _tmp_3 = fileStatement.isNull(originalFileSizeIndex) ? null :
                                fileStatement.getLong(originalFileSizeIndex);
                        String _tmp_4 = fileStatement.isNull(groupIdIndex) ? null :
                                fileStatement.getText(groupIdIndex);
                        Long _tmp_5 = fileStatement.isNull(editedFileSizeIndex) ? null :
                                fileStatement.getLong(editedFileSizeIndex);
                        // Integer columns are read as long and narrowed to int, keeping only the
                        // low 32 bits: a stored 4294967297 would come back as 1.
                        Integer _tmp_6 = fileStatement.isNull(imageEditedIndex) ? null :
                                (int) fileStatement.getLong(imageEditedIndex);
                        Integer _tmp_7 = fileStatement.isNull(metadataEditedIndex) ? null :
                                (int) fileStatement.getLong(metadataEditedIndex);
                        Integer _tmp_8 = fileStatement.isNull(recordedBySmartphoneIndex) ? null :
                                (int) fileStatement.getLong(recordedBySmartphoneIndex);
                        Long _tmp_9 = fileStatement.isNull(lastModifiedDateIndex) ? null :
                                fileStatement.getLong(lastModifiedDateIndex);
                        Long _tmp_10 = fileStatement.isNull(shootingDateIndex) ? null :
                                fileStatement.getLong(shootingDateIndex);
                        Integer _tmp_11 = fileStatement.isNull(fileTypeIndex) ? null :
                                (int) fileStatement.getLong(fileTypeIndex);
                        String _tmp_12 = fileStatement.isNull(sourceIdIndex) ? null :
                                fileStatement.getText(sourceIdIndex);
                        Long _tmp_13 = fileStatement.isNull(importedAtIndex) ? null :
                                fileStatement.getLong(importedAtIndex);
                        Long _tmp_14 = fileStatement.isNull(deletedAtIndex) ? null :
                                fileStatement.getLong(deletedAtIndex);
                        // The arguments follow the order in which the columns were read; swapping
                        // two of them would silently mix fields of the same type, such as the Long
                        // dates and sizes.
                        FileRecord fileRecord = new FileRecord(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4,
                                _tmp_5, _tmp_6, _tmp_7, _tmp_8, _tmp_9, _tmp_10, _tmp_11, _tmp_12,
                                _tmp_13, _tmp_14);
                        result.add(fileRecord);
                    }
                    return result;
                }
                finally {
                    // Runs whether the loop finished or a column lookup or read threw, so the
                    // statement is released on every path.
                    fileStatement.close();
                }
            case 3:
                SQLiteConnection serverDb = (SQLiteConnection) input;
                // No WHERE or ORDER BY, so every server row is returned in whatever order SQLite
                // yields it.
                SQLiteStatement serverStatement = serverDb.prepare("SELECT * FROM servers");
                try {
                    // Only these three columns are looked up; any other columns in servers are
                    // ignored.
                    int serverIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (serverStatement, "server_id");
                    int protocolTypeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (serverStatement, "protocol_type");
                    int serverNameIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (serverStatement, "server_name");
                    ArrayList<ServerRecord> result = new ArrayList<>();
                    while (serverStatement.step()) {
                        String _tmp = serverStatement.isNull(serverIdIndex) ? null :
                                serverStatement.getText(serverIdIndex);
                        Integer _tmp_1 = serverStatement.isNull(protocolTypeIndex) ? null :
                                (int) serverStatement.getLong(protocolTypeIndex);
                        String _tmp_2 = serverStatement.isNull(serverNameIndex) ? null :
                                serverStatement
                                .getText(serverNameIndex);
                        // The constructor takes the protocol type first, then the id and the name,
                        // unlike the order in which they were read.
                        ServerRecord serverRecord = new ServerRecord(_tmp_1, _tmp, _tmp_2);
                        result.add(serverRecord);
                    }
                    return result;
                }
                finally {
                    // Closed in finally, just as in the files case.
                    serverStatement.close();
                }
            case 4:
                SQLiteConnection deletedFilesDb = (SQLiteConnection) input;
                // The inner join keeps only deleted files that have at least one upload row, and
                // DISTINCT makes a file with several uploads appear once; f.* limits the columns
                // to those of files, so the same names are looked up as for live files.
                SQLiteStatement deletedFileStatement = deletedFilesDb
                        .prepare("SELECT DISTINCT f.* " +
                                " FROM uploads AS u INNER JOIN files AS f ON f.file_id = u.file_id " +
                                " WHERE f.deleted_at IS NOT NULL");
                try {
                    // Resolved by name here as well; the uploads columns are not part of the
                    // result.
                    int fileIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "file_id");
                    int fileNameIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "file_name");
                    int creationDateIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "creation_date");
                    int originalFileSizeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "original_file_size");
                    int groupIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "group_id");
                    int editedFileSizeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "edited_file_size");
                    int imageEditedIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "is_image_edited");
                    int metadataEditedIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "is_metadata_edited");
                    int recordedBySmartphoneIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "is_recorded_by_smartphone");
                    int lastModifiedDateIndex = AsyncTaskBase
                            .getColumnIndexOrThrow(deletedFileStatement, "last_modified_date");
                    int shootingDateIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "shooting_date");
                    int fileTypeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "file_type");
                    int sourceIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "source_id");
                    int importedAtIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "imported_at");
                    int deletedAtIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (deletedFileStatement, "deleted_at");
                    ArrayList<FileRecord> result = new ArrayList<>();
                    // Rows are built the same way as for live files, with NULL columns mapped to
                    // null.
                    while (deletedFileStatement.step()) {
                        String _tmp2 = deletedFileStatement.isNull(fileIdIndex) ? null :
                                deletedFileStatement.getText(fileIdIndex);
                        String _tmp_15 = deletedFileStatement.isNull(fileNameIndex) ? null :
                                deletedFileStatement
                                .getText(fileNameIndex);
                        Long _tmp_16 = deletedFileStatement.isNull(creationDateIndex) ? null :
                                deletedFileStatement
                                .getLong(creationDateIndex);
                        Long _tmp_17 = deletedFileStatement.isNull(originalFileSizeIndex) ? null :
                                deletedFileStatement
                                .getLong(originalFileSizeIndex);
                        String _tmp_18 = deletedFileStatement.isNull(groupIdIndex) ? null :
                                deletedFileStatement
                                .getText(groupIdIndex);
                        Long _tmp_19 = deletedFileStatement.isNull(editedFileSizeIndex) ? null :
                                deletedFileStatement
                                .getLong(editedFileSizeIndex);
                        Integer _tmp_20 = deletedFileStatement.isNull(imageEditedIndex) ? null :
                                (int) deletedFileStatement.getLong(imageEditedIndex);
                        Integer _tmp_21 = deletedFileStatement.isNull(metadataEditedIndex) ? null :
                                (int) deletedFileStatement.getLong(metadataEditedIndex);
                        Integer _tmp_22 = deletedFileStatement.isNull(recordedBySmartphoneIndex) ? null :
                                (int) deletedFileStatement.getLong(recordedBySmartphoneIndex);
                        Long _tmp_23 = deletedFileStatement.isNull(lastModifiedDateIndex) ? null :
                                deletedFileStatement
                                .getLong(lastModifiedDateIndex);
                        Long _tmp_24 = deletedFileStatement.isNull(shootingDateIndex) ? null :
                                deletedFileStatement
                                .getLong(shootingDateIndex);
                        Integer _tmp_25 = deletedFileStatement.isNull(fileTypeIndex) ? null :
                                (int) deletedFileStatement.getLong(fileTypeIndex);
                        String _tmp_26 = deletedFileStatement.isNull(sourceIdIndex) ? null :
                                deletedFileStatement.getText(sourceIdIndex);
                        Long _tmp_27 = deletedFileStatement.isNull(importedAtIndex) ? null :
                                deletedFileStatement
                                .getLong(importedAtIndex);
                        Long _tmp_28 = deletedFileStatement.isNull(deletedAtIndex) ? null :
                                deletedFileStatement
                                .getLong(deletedAtIndex);
                        // Same argument order as in the live-files case, so both queries fill
                        // FileRecord fields alike.
                        FileRecord fileRecord = new FileRecord(_tmp2, _tmp_15, _tmp_16, _tmp_17,
                                _tmp_18, _tmp_19, _tmp_20, _tmp_21, _tmp_22, _tmp_23, _tmp_24,
                                _tmp_25, _tmp_26, _tmp_27, _tmp_28);
                        result.add(fileRecord);
                    }
                    return result;
                }
                finally {
                    // Released even when the join query fails partway through.
                    deletedFileStatement.close();
                }
            case 5:
                SQLiteConnection uploadsDb = (SQLiteConnection) input;
                // Has no WHERE clause, so every row in uploads is deleted.
                SQLiteStatement deleteStatement = uploadsDb.prepare("DELETE FROM uploads");
                try {
                    // A single step runs the whole DELETE; its boolean result is ignored because
                    // the statement yields no rows.
                    deleteStatement.step();
                }
                finally {
                    deleteStatement.close();
                }
                // Returns null, since the delete produces no value.
                return null;
            case 6:
                SQLiteConnection uploadListDb = (SQLiteConnection) input;
                // Newest uploads come first, by uploaded_at descending; rows whose uploaded_at is
                // NULL sort after every value in this order.
                SQLiteStatement uploadStatement = uploadListDb.prepare("SELECT * FROM uploads ORDER BY uploaded_at DESC");
                try {
                    int uploadIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "upload_id");
                    int fileIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "file_id");
                    int serverIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "server_id");
                    int uploadedAtIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "uploaded_at");
                    int uploadedFileNameIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "uploaded_file_name");
                    int imageQualityIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "image_quality");
                    int maxLongSideIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "max_long_side");
                    int uploadResultTypeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "upload_result_type");
                    // parent_upload_id is read as text, like upload_id, so one upload can refer to
                    // another by its id.
                    int parentUploadIdIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "parent_upload_id");
                    int retransferredIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "is_retransferred");
                    int uploadFileTypeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "upload_file_type");
                    int errorCodeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "error_code");
                    int nativeErrorCodeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "native_error_code");
                    int uploadedFileSizeIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "uploaded_file_size");
                    int uploadedFileShootingDateIndex = AsyncTaskBase.getColumnIndexOrThrow
                            (uploadStatement, "uploaded_file_shooting_date");
                    ArrayList<UploadRecord> result = new ArrayList<>();
                    // The ids and file name are text columns and the rest are numbers, each
                    // checked for NULL before being read.
                    while (uploadStatement.step()) {
                        String _tmp3 = uploadStatement.isNull(uploadIdIndex) ? null :
                                uploadStatement.getText(uploadIdIndex);
                        String _tmp_29 = uploadStatement.isNull(fileIdIndex) ? null :
                                uploadStatement.getText(fileIdIndex);
                        String _tmp_30 = uploadStatement.isNull(serverIdIndex) ? null :
                                uploadStatement.getText(serverIdIndex);
                        Long _tmp_31 = uploadStatement.isNull(uploadedAtIndex) ? null :
                                uploadStatement.getLong(uploadedAtIndex);
                        String _tmp_32 = uploadStatement.isNull(uploadedFileNameIndex) ? null :
                                uploadStatement
                                .getText(uploadedFileNameIndex);
                        Integer _tmp_33 = uploadStatement.isNull(imageQualityIndex) ? null :
                                (int) uploadStatement.getLong(imageQualityIndex);
                        Integer _tmp_34 = uploadStatement.isNull(maxLongSideIndex) ? null :
                                (int) uploadStatement.getLong(maxLongSideIndex);
                        Integer _tmp_35 = uploadStatement.isNull(uploadResultTypeIndex) ? null :
                                (int) uploadStatement.getLong(uploadResultTypeIndex);
                        String _tmp_36 = uploadStatement.isNull(parentUploadIdIndex) ? null :
                                uploadStatement
                                .getText(parentUploadIdIndex);
                        Integer _tmp_37 = uploadStatement.isNull(retransferredIndex) ? null :
                                (int) uploadStatement.getLong(retransferredIndex);
                        Integer _tmp_38 = uploadStatement.isNull(uploadFileTypeIndex) ? null :
                                (int) uploadStatement.getLong(uploadFileTypeIndex);
                        Integer _tmp_39 = uploadStatement.isNull(errorCodeIndex) ? null :
                                (int) uploadStatement.getLong(errorCodeIndex);
                        Integer _tmp_40 = uploadStatement.isNull(nativeErrorCodeIndex) ? null :
                                (int) uploadStatement.getLong(nativeErrorCodeIndex);
                        Long _tmp_41 = uploadStatement.isNull(uploadedFileSizeIndex) ? null :
                                uploadStatement
                                .getLong(uploadedFileSizeIndex);
                        Long _tmp_42 = uploadStatement.isNull(uploadedFileShootingDateIndex) ? null :
                                uploadStatement
                                .getLong(uploadedFileShootingDateIndex);
                        // Fifteen arguments in read order, from upload_id through
                        // uploaded_file_shooting_date.
                        UploadRecord uploadRecord = new UploadRecord(_tmp3, _tmp_29, _tmp_30,
                                _tmp_31, _tmp_32, _tmp_33, _tmp_34, _tmp_35, _tmp_36, _tmp_37,
                                _tmp_38, _tmp_39, _tmp_40, _tmp_41, _tmp_42);
                        result.add(uploadRecord);
                    }
                    return result;
                }
                finally {
                    // Closed on every path, even when building a record throws.
                    uploadStatement.close();
                }
            case 7:
                // The config is cast and null-checked before the throw, so a null config fails
                // that check and not with NotImplementedError.
                DatabaseConfiguration config = (DatabaseConfiguration) input;
                Intrinsics.checkNotNullParameter(config, "config");
                throw new NotImplementedError();
            case 8:
                SQLiteStatement stepStatement = (SQLiteStatement) input;
                Intrinsics.checkNotNullParameter(stepStatement, "it");
                // Advances the statement by one row and returns the result boxed as a Boolean:
                // true while a row is available, false once the rows are used up.
                return stepStatement.step();
            // Reached for any kind outside 0 to 8. Collects the first column of every row, narrowed
            // to int.
            default:
                SQLiteStatement idStatement = (SQLiteStatement) input;
                Intrinsics.checkNotNullParameter(idStatement, "statement");
                // Values go into a set, so duplicate ids collapse to one entry; a statement with
                // no rows leaves the set empty.
                Set ids = SetsKt.createSetBuilder();
                while (idStatement.step()) {
                    // Only column 0 is read, and each value is narrowed to int in the same way as
                    // the flag columns above.
                    ids.add((int) idStatement.getLong(0));
                }
                return DateFormatter.selectNonEmpty(ids);
        }
    }

    /**
     * The delegate is ignored and kind is fixed at 7, so apply on this instance always throws.
     */
    public h(RoomDatabase delegate) {
        kind = 7;
    }
}
