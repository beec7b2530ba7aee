/*
 * Runnable that imports one shared file into app storage and records it in the database, and
 * counts down the latch however it ends. It looks up an existing record by path, capture time and
 * modified time, or builds a new one with a type code chosen from the file name. The file behind
 * the URI is copied under its display name into Imported/<id> and a thumbnail is made. The
 * creation date is read through getExifDate for JPEG names or truncateToSeconds for MP4 names, or
 * else from the file's creation date, and the record is then inserted.
 */
package app.importer;

import android.content.Context;
import android.net.Uri;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

import app.util.LayoutModes;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.QueryRunner;
import app.data.RecordQuery;
import app.database.AppDatabaseHolder;
import app.gallery.ImageUtils;
import app.media.MediaFileUtils;
import app.media.MediaScanner;
import app.model.FileRecord;
import app.util.FolderNames;

public final class ImportTask implements Runnable {
    public final Date date;
    public final String path;
    public final long modifiedTime;
    public final Uri uri;
    public final CountDownLatch latch;

    public ImportTask(Date date, String path, long modifiedTime, Uri uri, CountDownLatch latch) {
        this.date = date;
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.uri = uri;
        this.latch = latch;
    }

    @Override
    public final void run() {
        Date date = this.date;
        String path = this.path;
        long modifiedTime = this.modifiedTime;
        Uri uri = this.uri;
        CountDownLatch latch = this.latch;

        try {
            long time = date.getTime();
            AppDatabaseHolder database = AppDatabaseHolder.INSTANCE;
            Long captureTime = time;
            Long modified = modifiedTime;
            AppDatabaseHolder.initialize();
            DataSource dataSource = AppDatabaseHolder.dataSource;
            DataSource.checkOpen();
            RecordQuery query = new RecordQuery(dataSource, path, captureTime, modified);
            List records = (List) QueryRunner.INSTANCE.run(query);
            FileRecord record;
            if (!records.isEmpty()) {
                record = (FileRecord) records.get(0);
            } else {
                String id = AppDatabaseHolder.newId();
                // Checks run in order and the first match wins: a JPEG name gives 2, then .mp4
                // gives 4, .xml 6, .wav 7, and anything else 1. Each regex ignores letter case and
                // matches the extension anywhere in the path, so "clip.MP4.tmp" also gives 4.
                int type = MediaFileUtils.isJpegName(path) ? 2
                        : path.matches(".*\\.[mM][pP]4.*") ? 4
                        : path.matches(".*\\.[xX][mM][lL].*") ? 6 : path.matches(".*\\.[wW][aA][vV].*") ? 7 : 1;
                record = new FileRecord(id, path, Long.valueOf(time), Long.valueOf(modifiedTime),
                        Integer.valueOf(LayoutModes.toValue(type)));
            }

            String folder = FolderNames.joinPath("Imported", record.fileId);
            Context context = MIXApp.getInstance().getApplicationContext();
            String displayName = MediaFileUtils.getDisplayName(context, uri);
            String copiedPath;
            // With no display name the copy is skipped and copiedPath stays null, and that null is
            // still passed to the thumbnail and date steps.
            if (displayName == null) {
                copiedPath = null;
            } else {
                copiedPath = MediaScanner.copyToFolder(context, uri, folder, displayName);
            }

            String thumbnailPath = ImportManager.getThumbnailPath(record.fileId);
            ImageUtils.initialize();
            ImageUtils.createThumbnail(copiedPath, thumbnailPath);
            Date captured;
            if (MediaFileUtils.isJpegName(path)) {
                captured = MediaFileUtils.getExifDate(copiedPath);
            } else if (path.matches(".*\\.[mM][pP]4.*")) {
                captured = MediaFileUtils.truncateToSeconds(copiedPath);
            } else {
                captured = null;
            }

            // When the format-specific date is missing the file's creation date is tried; if that
            // is also null, the record's creationDate is left as it was.
            if (captured == null) {
                captured = MediaFileUtils.getCreationDate(copiedPath);
            }

            if (captured != null) {
                record.creationDate = captured.getTime();
            }
            AppDatabaseHolder.initialize();
            database.insertRecord(record, 2, null, null);
        } catch (Exception e) {
            e.toString();
            return;
        } finally {
            latch.countDown();
        }
    }
}
