/*
 * Copies a source file into app storage under Imported/<record id>/<fileName> and points the photo
 * and database at the resulting record. It looks up the photo's record and, in that record's
 * folder, reuses the first other record with status 1, refreshing its sizes and update time;
 * otherwise it builds a new FileRecord. It then copies the file, replaces the photo with an item
 * built from that record, and swaps the records in AppDatabaseHolder. A missing record or any
 * exception ends the task quietly, and steps already done stay in place.
 */
package app.gallery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.camera.ImageItem;
import app.database.AppDatabaseHolder;
import app.records.FileRecord;
import app.storage.DataSource;
import app.storage.QueryRunner;
import app.storage.RecordQuery;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

public final class ImportTask implements Runnable {

	public final ImageItem photo;

	public final File sourceFile;

	public final String fileName;

	/**
	 * Used as both the file size and the received size of the target record.
	 */
	public final long length;

	public final long modifiedTime;


	public ImportTask(ImageItem photo, long fileSize, String fileName, long modifiedTime, File sourceFile) {
		this.photo = photo;
		this.length = fileSize;
		this.fileName = fileName;
		this.modifiedTime = modifiedTime;
		this.sourceFile = sourceFile;
	}

	@Override
	public final void run() {
		FileRecord matchedRecord;
		String folder;
		try {
			AppDatabaseHolder holder = AppDatabaseHolder.INSTANCE;
			String recordId = photo.recordId;
			holder.getClass();
			matchedRecord = AppDatabaseHolder.findRecord(recordId);
			// No record for the photo's id means nothing is imported.
			if (matchedRecord == null) {
				return;
			}
			folder = matchedRecord.folder;
		} catch (Exception e) {
			e.getMessage();
			return;
		}

		FileRecord folderRecord = null;
		// With no folder the search is skipped and a new record is always created.
		if (folder != null) {
			try {
				AppDatabaseHolder.ensureDatabase();
				DataSource database = AppDatabaseHolder.database;
				database.getClass();
				DataSource.ensureOpen();
				RecordQuery query = new RecordQuery(database, folder, 3);
				Iterator it = ((List) QueryRunner.shared.execute(query)).iterator();
				// Reuse the first other record of the folder whose status is 1
				while (it.hasNext()) {
					FileRecord record = (FileRecord) it.next();
					// The photo's own record is excluded, so it is never chosen as the reuse
					// target.
					if (!record.id.equals(photo.recordId) && record.status.intValue() == 1) {
						record.fileSize = length;
						record.receivedSize = length;
						record.updatedTime = new Date().getTime();
						folderRecord = record;
						break;
					}
				}
			} catch (Exception e) {
				e.getMessage();
				return;
			}
		}

		try {
			if (folderRecord == null) {
				String folderId = AppDatabaseHolder.newRecordId();
				long time = new Date().getTime();
				// The new record takes length as both size and received size, modifiedTime in two
				// places and the current time in two others.
				folderRecord = new FileRecord(folderId, fileName,
						Long.valueOf(modifiedTime), Long.valueOf(length), null, Long.valueOf(length), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(1), Long.valueOf(time), Long.valueOf(modifiedTime), Integer.valueOf(7), "", Long.valueOf(time), null);
			}
			File file = new File(MIXApp.getInstance().getApplicationContext().getFilesDir(), "Imported");

			File file_2 = new File(file, folderRecord.id);
			if (!file_2.exists()) {
				file_2.mkdirs();
			}
			File file_3 = new File(file_2, fileName);
			// When the destination is the source itself the copy is skipped, because opening a
			// FileOutputStream would truncate the file before it is read.
			if (!file_3.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
				if (file_3.exists()) {
					file_3.delete();
				}
				try (FileChannel channel2 = new FileInputStream(sourceFile).getChannel();
						FileChannel channel3 = new FileOutputStream(file_3).getChannel()) {
					// Try-with-resources closes both channels, and with them their streams, even
					// if the transfer throws.
					channel2.transferTo(0L, channel2.size(), channel3);
				}
			}
			photo.replaceWith(new ImageItem(folderRecord), true);
			AppDatabaseHolder.INSTANCE.getClass();
			// The database swap follows the in-memory photo replacement, so a failure here leaves
			// the photo already pointing at the new record.
			AppDatabaseHolder.replaceRecord(matchedRecord, folderRecord);
			return;
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
