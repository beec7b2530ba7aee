/*
 * Builds an in-memory view of one imported file from its database row, then fills in what must be
 * read from disk only when asked. The constructor copies the row fields, gives the item a stable
 * int id per file id through the shared static map, and calls applyRecord to choose between the
 * imported copy and an edited copy. updateState and resetState read the row again and repeat that
 * choice. loadDetails runs loadMetadata at most once until a reset, load also decodes a thumbnail,
 * and refresh runs resetState then load. Paired, attached and sub items group items, and dispose
 * and the size and duration totals walk those links one level deep.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import app.transfer.TransferState;

import app.model.FileRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * One file on the phone, made from its row of the files table: the image, movie, voice memo or XML
 * file that an import copied to files/Imported/&lt;file id&gt;/&lt;file name&gt;.
 * fileType holds the app's file type: 1 other, 2 JPEG, 3 movie, 4 WAV, 5 XML.
 */
public final class ImageItem {

    /** Keeps one int id per file id, so an item rebuilt from the database keeps its id. */
    public static final HashMap<String, Integer> idsByFileId = new HashMap<>();

    /**
     * Taken from idsByFileId, so two items built for the same file id share it.
     */
    public int imageId;
    public String fileId;
    public String folderId;
    public String deviceId;
    public int position;

    public String fileName;
    public String baseName;
    public String mimeType = "";
    public String errorMessage;

    public int fileType;
    public int subType;
    public Enum<?> sourceKind;

    /**
     * The file actually read for metadata and bitmaps: the edited copy when applyRecord picks it,
     * else sourcePath.
     */
    public String filePath;
    public String path;
    /**
     * Always the imported copy under getFolder(), fixed in the constructor and never switched to
     * the edited file.
     */
    public String sourcePath;
    public boolean useAlternatePath = false;

    public Date shootingDate;
    public Date date;
    public Date fileDate;
    public Date importedDate;
    public Date startTime;
    public Date endTime;

    public long fileSize;
    public int imageWidth;
    public int imageHeight;
    public int orientation;
    public int rotation;
    public Long duration;
    public int targetSize = 1024;
    /**
     * Longest side hint passed to loadBitmap by load; with the default 320 a 4000 px wide JPEG
     * decodes at 500 px wide (see loadBitmap).
     */
    public int thumbnailSize = 320;

    public String aperture = "";
    public String shutterSpeed = "";
    public String iso = "";
    public String exposureCompensation = "";
    public Object metadata;

    public Bitmap thumbnailBitmap;
    public Bitmap largeThumbnail;
    public Bitmap movieThumbnail;
    public Bitmap localBitmap;
    public boolean hasThumbnail;
    public boolean hasLargeThumbnail;
    public boolean useMovieThumbnail;
    public boolean hasLocalImage;
    public boolean hasPreview;

    /**
     * Set by load even when no thumbnail could be made; dispose and resetState clear it.
     */
    public boolean loaded;
    /**
     * Set by loadMetadata once it passes the file-exists check; loadDetails skips reading while it
     * is true.
     */
    public boolean detailsLoaded;
    public boolean ready = true;
    public boolean available = true;
    public boolean changed;
    public boolean processing;
    public boolean marked;
    public boolean tagged;
    public boolean locked;
    /**
     * True only while applyRecord is pointing at an existing edited copy.
     */
    public boolean resettable;
    public boolean attached;
    public boolean isBurst;
    public boolean isHdr;
    public Boolean hasAttachment;
    public TransferState transferState;

    public ImageItem attachedItem;
    public ImageItem pairedItem;
    public ImageItem parent;
    /**
     * Filled by addSubItem without duplicates; getTotalSize, getClipInfo and dispose(true) walk
     * it.
     */
    public final ArrayList<ImageItem> subItems = new ArrayList<>();

    /**
     * Replaced by updateState when a fresh row is found; applyRecord always reads from this field.
     */
    public FileRecord record;

    public ImageItem(FileRecord fileRecord) {
        this.record = fileRecord;
        this.fileId = fileRecord.fileId;
        // The map is shared by every item, so the lookup and insert run under its lock to keep two
        // threads from giving one file id two ids.
        synchronized (idsByFileId) {
            Integer known = idsByFileId.get(this.fileId);
            if (known == null) {
                // Ids count up from 1 in order of first sight: the first file id seen gets 1 and
                // the third gets 3. Entries are never removed here, so an id is never reused.
                known = idsByFileId.size() + 1;
                idsByFileId.put(this.fileId, known);
            }
            this.imageId = known;
        }
        this.folderId = fileRecord.groupId;
        this.deviceId = fileRecord.sourceId;

        this.fileName = fileRecord.fileName;
        // Only a dot after the first character counts: "IMG_0001.JPG" gives "IMG_0001", while
        // ".hidden" and a name with no dot stay whole. A null name gives a null baseName.
        int dot = this.fileName != null ? this.fileName.lastIndexOf('.') : -1;
        this.baseName = dot > 0 ? this.fileName.substring(0, dot) : this.fileName;

        // Maps the row's import code to this class's own type numbers, for example code 4 to 3
        // (movie).
        this.fileType = typeOfCode(fileRecord.fileType);

        this.shootingDate = fileRecord.shootingDate != null ? new Date(fileRecord.shootingDate) : null;
        this.fileDate = fileRecord.creationDate != null ? new Date(fileRecord.creationDate) : null;
        // The shooting date wins; the file creation date is only a fallback, and both may be null.
        this.date = this.shootingDate != null ? this.shootingDate : this.fileDate;
        this.importedDate = fileRecord.importedAt != null ? new Date(fileRecord.importedAt) : null;
        // True only for an Integer 1; a null or any other value gives false.
        this.processing = Integer.valueOf(1).equals(fileRecord.isRecordedBySmartphone);

        // Must run before applyRecord, which falls back to sourcePath. new File throws
        // NullPointerException on a null child name, so a row without a file name fails here.
        this.sourcePath = new File(getFolder(), this.fileName).getPath();
        applyRecord();
    }

    /**
     * The files table stores the import type codes: 2 JPEG, 4 MP4, 6 XML, 7 and 8 WAV, 1 other.
     */
    public static int typeOfCode(Integer code) {
        // A missing code is treated as "other".
        if (code == null) {
            return 1;
        }
        // 7 and 8 both map to WAV (4), and any code not listed, such as 3 or 5, maps to 1.
        switch (code) {
            case 2:
                return 2;
            case 4:
                return 3;
            case 6:
                return 5;
            case 7:
            case 8:
                return 4;
            default:
                return 1;
        }
    }

    public final File getFolder() {
        // Resolves to <app files dir>/Imported/<fileId>, so the result depends on fileId being set
        // first.
        Context context = MIXApp.getInstance().getApplicationContext();
        return new File(new File(context.getFilesDir(), "Imported"), this.fileId);
    }

    public final File getEditedFile() {
        // The edited copy sits in an "edited" subfolder under the same file name, for example
        // Imported/<fileId>/edited/<fileName>.
        return new File(new File(getFolder(), "edited"), this.fileName);
    }

    /**
     * Reads the file's row again (an edit save or a reset to the original changed it) and points
     * the item at the file it names.
     */
    public final void updateState() {
        FileRecord fresh = app.database.AppDatabaseHolder.findFile(this.fileId);
        // If the row is gone, the old record is kept and applyRecord re-runs on it, so the item
        // still points at a file.
        if (fresh != null) {
            this.record = fresh;
        }
        applyRecord();
    }

    /**
     * Points the item at the edited file when the record says the image was edited and that file
     * exists, else at the imported file.
     */
    public final void applyRecord() {
        FileRecord fileRecord = this.record;
        // The edited copy is used only when the flag is non-zero and the file is actually on disk;
        // a set flag with a missing file falls back to the imported copy.
        boolean edited = fileRecord.isImageEdited != null && fileRecord.isImageEdited.intValue() != 0
                && getEditedFile().exists();
        this.resettable = edited;
        this.filePath = edited ? getEditedFile().getPath() : this.sourcePath;
        // path is the name the cells show (CommandHandler's local ImageInfo reads it as a file
        // name); code that needs the file reads filePath (useAlternatePath is set).
        this.path = this.fileName;
        this.useAlternatePath = true;
        // The stored size matches the chosen copy, but it is only used when that file cannot be
        // found on disk; with neither, the size is 0.
        Long size = edited ? fileRecord.editedFileSize : fileRecord.originalFileSize;
        File file = new File(this.filePath);
        this.fileSize = file.exists() ? file.length() : (size != null ? size.longValue() : 0L);
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getSourcePath() {
        return this.sourcePath;
    }

    public final Long getFileSize() {
        return Long.valueOf(this.fileSize);
    }

    /** A clip parent counts its sub items' files too. */
    public final long getTotalSize() {
        // Only one level is summed: sub items' own sub items are not counted.
        long total = this.fileSize;
        for (ImageItem item : this.subItems) {
            total += item.fileSize;
        }
        return total;
    }

    public final Long getDuration() {
        return this.duration;
    }

    public final Long getClipInfo() {
        // Durations are in milliseconds, and a null counts as 0: a parent of 1000 with subs of
        // 2000 and null gives 3000.
        long total = this.duration != null ? this.duration.longValue() : 0L;
        for (ImageItem item : this.subItems) {
            if (item.duration != null) {
                total += item.duration.longValue();
            }
        }
        return Long.valueOf(total);
    }

    public final long getShootingTime() {
        return this.date != null ? this.date.getTime() : 0L;
    }

    public final void addSubItem(ImageItem imageItem) {
        // contains uses equals, so an item with the same fileId is not added twice, but parent and
        // attached are still set on every call.
        if (!this.subItems.contains(imageItem)) {
            this.subItems.add(imageItem);
        }
        imageItem.parent = this;
        imageItem.setAttached(true);
    }

    public final void setAttached(boolean attached) {
        this.attached = attached;
    }

    /** The WAV voice memo of a JPEG; processing tells that the memo was recorded on the phone (the list's phone mark). */
    public final void setPairedItem(ImageItem imageItem, boolean processing) {
        this.pairedItem = imageItem;
        // Passing null only clears the link; the previously paired item keeps its processing and
        // attached flags.
        if (imageItem != null) {
            imageItem.processing = processing;
            imageItem.setAttached(true);
        }
    }

    public final void replaceWith(ImageItem imageItem, boolean keepLinks) {
        if (keepLinks) {
            // The pairing moves over with the old memo's own processing flag, so the phone mark is
            // kept. This item's links are not cleared, so both items refer to the same sub items
            // and the last adder becomes their parent.
            imageItem.setPairedItem(this.pairedItem, this.pairedItem != null && this.pairedItem.processing);
            imageItem.attachedItem = this.attachedItem;
            for (ImageItem item : this.subItems) {
                imageItem.addSubItem(item);
            }
        }
        // Runs whether or not links were copied, so the replacement always has its metadata read.
        imageItem.loadMetadata();
    }

    /** Reads size, orientation and the shooting values of a JPEG, and the codec of a movie. */
    public final void loadMetadata() {
        String filePath = this.filePath;
        // Returning here leaves detailsLoaded false, so the next loadDetails tries again.
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }
        if (this.fileType == 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode reads the size without allocating pixels; on failure the out
            // values are -1, which the next lines clamp to 0.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            this.imageWidth = Math.max(options.outWidth, 0);
            this.imageHeight = Math.max(options.outHeight, 0);
            try {
                // EXIF errors are swallowed, leaving earlier values in place, and a missing tag
                // becomes an empty string through valueOf.
                ExifInterface exif = new ExifInterface(filePath);
                this.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                this.aperture = valueOf(exif.getAttribute(ExifInterface.TAG_F_NUMBER));
                this.shutterSpeed = valueOf(exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
                this.iso = valueOf(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
                this.exposureCompensation = valueOf(exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE));
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (this.fileType == 3 || this.fileType == 4) {
            // Movies (3) and WAV (4) both take this path; other types, XML and "other", read
            // nothing but are still marked loaded below.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                this.mimeType = mime != null ? mime : "";
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration is in milliseconds; a non-numeric value throws
                // NumberFormatException, which the catch below swallows, leaving the previous
                // duration.
                this.duration = time != null ? Long.valueOf(time) : null;
            } catch (Exception e) {
                e.getMessage();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        // Set even when reading failed, so a failed read is not retried until resetState clears
        // the flag.
        this.detailsLoaded = true;
    }

    public final void loadDetails() {
        if (!this.detailsLoaded) {
            loadMetadata();
        }
    }

    /** Loads the thumbnail of a JPEG or of the first frame of a movie. */
    public final void load() {
        loadDetails();
        if (this.fileType == 2) {
            // Decodes at thumbnailSize; a missing or undecodable file gives null and hasThumbnail
            // false.
            this.thumbnailBitmap = loadBitmap(this.thumbnailSize);
            this.hasThumbnail = this.thumbnailBitmap != null;
        } else if (this.fileType == 3 && this.filePath != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this.filePath);
                // With no time argument, getFrameAtTime returns a representative frame near the
                // start, or null, which leaves useMovieThumbnail false.
                this.movieThumbnail = retriever.getFrameAtTime();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            this.useMovieThumbnail = this.movieThumbnail != null;
            this.hasThumbnail = this.useMovieThumbnail;
        }
        // Only the JPEG thumbnail counts as a preview; a movie frame does not set it.
        this.hasPreview = this.thumbnailBitmap != null;
        // Set even when no bitmap was made, so a caller cannot use loaded to tell success.
        this.loaded = true;
    }

    public final void refresh() {
        resetState();
        load();
    }

    /** Forgets what was read from the file, so the next load reads it again. */
    public final void resetState() {
        // Reads the row again first, so an edit saved or reset in between is picked up before the
        // flags are cleared; the bitmaps themselves are kept until load replaces them.
        updateState();
        this.detailsLoaded = false;
        this.loaded = false;
        this.hasThumbnail = false;
        this.hasLargeThumbnail = false;
    }

    /** Decodes the file so that its longer side is at most maxSide pixels. */
    public final Bitmap loadBitmap(int maxSide) {
        String filePath = this.filePath;
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        // The first decode reads only the bounds, so the sample size can be chosen before any
        // pixels are allocated.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Doubles the sample while the halved side would still reach maxSide, so the result stays
        // at least maxSide when the source is that large. 4000x3000 with maxSide 320 goes 1, 2, 4,
        // 8 and stops because 4000/16 = 250, giving 500x375. A maxSide of 0 or less, or failed
        // bounds (-1), keeps sample 1 and decodes at full size.
        while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** Drops the bitmaps; with all set, also those of the paired, attached and sub items. */
    public final void dispose(boolean all) {
        this.thumbnailBitmap = null;
        this.largeThumbnail = null;
        this.movieThumbnail = null;
        this.localBitmap = null;
        this.loaded = false;
        // Linked items are disposed with false, so the walk stops after one level and cannot loop
        // through links that point back.
        if (all) {
            if (this.pairedItem != null) {
                this.pairedItem.dispose(false);
            }
            if (this.attachedItem != null) {
                this.attachedItem.dispose(false);
            }
            for (ImageItem item : this.subItems) {
                item.dispose(false);
            }
        }
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Items with no fileId equal only themselves.
        if (!(obj instanceof ImageItem) || this.fileId == null) {
            return false;
        }
        return this.fileId.equals(((ImageItem) obj).fileId);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: items with the same fileId hash alike, and a null fileId hashes to
        // 0.
        return this.fileId != null ? this.fileId.hashCode() : 0;
    }
}
