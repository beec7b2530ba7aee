package app.task;

import app.dialog.IptcWriter;
import app.dialog.JpegIptcEditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.view.View;

import app.storage.AppPaths;

import androidx.room.util.TableInfo;

import kotlin.jvm.internal.Intrinsics;

import androidx.savedstate.SavedStateRegistryOwner;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.callback.UploadSettingValues;

import androidx.emoji2.text.flatbuffer.MetadataList;

import kotlin.jdk7.AutoCloseableKt;

import app.camera.ImageItem;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;


import app.gallery.ImageUtils;

import app.media.MediaFileUtils;


public abstract class DateFormatter {
    public static Set selectNonEmpty(Set image) {
        // Seals the set first; an empty one is swapped for the shared empty set.
        return SetsKt.build(image);
    }

    /**
     * Static, so one executor is shared by every caller of this class.
     */
    public static ExecutorService executor;

    /**
     * String.valueOf turns a null message into the text "null" rather than failing, so the
     * exception always carries a message.
     */
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkArgumentFlag(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Bounds are inclusive: with min 0 and max 10, a value of 10 passes, while 11 throws "count is
     * out of range of [0, 10] (too high)".
     */
    public static void checkInRange(String valueName, int value, int min, int max) {
        if (value < min) {
            throw new IllegalArgumentException(
                    valueName + " is out of range of [" + min + ", " + max + "] (too low)");
        } else if (value > max) {
            throw new IllegalArgumentException(
                    valueName + " is out of range of [" + min + ", " + max + "] (too high)");
        }
    }

    public static void checkNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }

    /**
     * Abstract hooks for subclasses to implement.
     */
    public abstract void setLocked(boolean z);

    public abstract void setVisibleInternal(boolean z);

    public abstract TransformationMethod setTransformationMethod(
            TransformationMethod transformationMethod);

    public abstract boolean isActive();

    public abstract InputFilter[] setFilters(InputFilter[] filters);


    /**
     * True only for fileType 2 images that are not at least 24576 by 16384 in either orientation.
     * For example, 24576x16384 and 16384x24576 are both rejected, while 24576x16383 passes because
     * both sides of one pair must reach the limit.
     */
    public static boolean isWithinSizeLimit(ImageItem item) {
        return item.fileType == 2
                && !(item.imageWidth >= 24576 && item.imageHeight >= 16384)
                && !(item.imageHeight >= 24576 && item.imageWidth >= 16384);
    }

    public static void checkState(String errorMessage, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Recompresses the JPEG at inputPath, optionally shrinking it, and replaces the file only if
     * every stage succeeds. It returns false for null settings or any failed stage, and true when
     * nothing needed doing or the replacement ran.
     */
    public static boolean compressJpegInPlace(
            ImageItem imageItem,
            String inputPath,
            int originalWidth,
            int originalHeight,
            UploadSettingValues settings) {
        if (settings == null) {
            return false;
        }

        int quality = settings.jpegQuality;

        boolean isJpeg = settings.jpegEnabled;
        boolean isResize = settings.resizeEnabled;

        // Quality 100 counts as no recompression. With JPEG off or at 100, the method returns true
        // below without touching the file, whatever the resize setting.
        if (isJpeg && quality == 100) {
            isJpeg = false;
        }

        int newWidth = originalWidth;
        int newHeight = originalHeight;

        // Only the longer side is set to resizeValue, and the other keeps its original size; a
        // square image takes the height branch. With 4000x3000 and resizeValue 1920, the call
        // below gets 1920 and 3000.
        if (isResize) {
            if (newWidth > newHeight) {
                newWidth = settings.resizeValue;
            } else {
                newHeight = settings.resizeValue;
            }
        }

        if (!isJpeg) {
            return true; // no change needed
        }

        boolean success = false;

        // All temporaries are named from inputPath so they sit beside the source; temp1 holds the
        // re-encoded image and temp2 the final candidate.
        String temp1 = inputPath + "_resize_temp.jpg";
        String temp2 = inputPath + "_exif_temp.jpg";
        String exifThumbPath = inputPath + "_exif_thumbnail_temp.jpg";
        String thumbResized = inputPath + "_thumbnail_temp.jpg";

        // If re-encoding fails, the whole block is skipped, success stays false, and only a
        // leftover temp2 is removed below.
        boolean resized = ImageUtils.resizeBitmapToFile(inputPath, newWidth, temp1, newHeight, quality);
        if (resized) {

            // --- Thumbnail create path ---
            ImageUtils.initialize();

            ImageUtils.resizeJpeg(temp1, 160, thumbResized, 120, 0);

            // The decoded bitmap stays in memory, so the thumbnail file can be removed right away.
            Bitmap thumbBitmap = BitmapFactory.decodeFile(thumbResized);

            // Delete temporary thumbnail
            File thumbFile = new File(thumbResized);
            if (thumbFile.exists()) {
                thumbFile.delete();
            }

            File exifThumbFile = null;
            // When decoding fails, no EXIF thumbnail file is written, yet the EXIF step below
            // still receives exifThumbPath.
            if (thumbBitmap != null) {
                exifThumbFile = new File(exifThumbPath);
                Bitmap centered = ImageUtils.centerOnCanvas(thumbBitmap);
                ImageUtils.saveJpeg(centered, exifThumbFile, 95);
            }

            // --- Read metadata from the original ---
            String xmpContent = "";
            JpegIptcEditor editor = new JpegIptcEditor();
            try {
                // Metadata is read from the source file rather than from temp1. A false result
                // leaves xmpContent empty, so no transfer is tried. An IOException marks the run
                // failed, which later discards temp2.
                boolean success1 = editor.readSegments(inputPath);
                if (success1) {
                    xmpContent = editor.xmpContent;
                }
            } catch (IOException e) {
                e.printStackTrace();
                resized = false;
            }

            // --- Write EXIF ---
            MediaFileUtils.resizeImage(
                    imageItem,
                    temp1,
                    exifThumbPath,
                    temp2
            );

            // Cleanup
            if (exifThumbFile != null) {
                exifThumbFile.delete();
            }

            // temp1 is removed here whatever happened, leaving temp2 as the only output file.
            File tempOriginal = new File(temp1);
            if (tempOriginal.exists()) {
                tempOriginal.delete();
            }

            // --- Write metadata back; a failed transfer invalidates temp2 ---
            if (xmpContent != null && !xmpContent.isEmpty()) {
                // A result code of 1 is the only one accepted; any other leaves success false.
                if (IptcWriter.transferIptc(xmpContent, temp2).code == 1) {
                    success = resized;
                }
            } else {
                success = resized;
            }
        }

        // --- Final result ---
        File exifFile = new File(temp2);

        // The original is deleted before renaming because File.renameTo may fail when the target
        // already exists.
        if (success) {
            File finalOutputFile = new File(inputPath);
            if (exifFile.exists()) {
                if (finalOutputFile.exists()) {
                    finalOutputFile.delete();
                }
                exifFile.renameTo(finalOutputFile);
            }
        } else {
            // Cleanup temp2 on failure
            if (exifFile.exists()) {
                exifFile.delete();
            }
        }

        return success;
    }

    /**
     * Children are deleted before their directory because a directory must be empty to delete.
     * listFiles returns null on an I/O error, in which case only the final delete is tried. Every
     * delete result is ignored.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * A null bundle fails with NullPointerException on the containsKey call.
     */
    public static void requireBundleKey(Bundle bundle, String key) {
        if (!bundle.containsKey(key)) {
            throw new IllegalArgumentException("Bundle must contain ".concat(key));
        }
    }

    /**
     * Divides by 1024 squared and rounds up to one decimal, so any fraction shows as the next
     * tenth. For example, 1,100,000 bytes is about 1.049 MB, becomes 1.1, and prints as "1.1".
     * Locale.US keeps the dot as decimal separator.
     */
    public static String formatMegabytes(float bytes) {
        double megabytes = bytes / Math.pow(1024.0, 2.0);

        double rounded = Math.ceil(megabytes * 10.0) / 10.0;

        return String.format(Locale.US, "%.1f", rounded);
    }

    /**
     * With JPEG on, quality 80 gives "80", and adding resize 1920 gives "80, 1920" followed by the
     * pixel string. The string is empty only when JPEG is off, so only then is the no-change text
     * returned.
     */
    public static String describeCompression(UploadSettingValues s) {
        String str = "";
        if (s.jpegEnabled) {
            if (!s.resizeEnabled) {
                str = Integer.toString(s.jpegQuality);
            } else {
                str = s.jpegQuality
                        + ", "
                        + s.resizeValue
                        + MIXApp.getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getString(R.string.pixel);
            }
        }
        return !str.isEmpty()
                ? str
                : MIXApp.getInstance()
                .getApplicationContext()
                .getResources()
                .getString(R.string.mix_jpeg_compressions_no_change);
    }

    /**
     * Both parts use UTC, not the device zone. The date follows the default locale's short style,
     * while the time is always 24-hour HH:mm:ss.
     */
    public static String formatDateTimeUtc(Date date) {
        // Create a Calendar in UTC
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(date.getTime()); // set Date into Calendar

        // Short date format of the default locale
        DateFormat dateOnly = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        dateOnly.setTimeZone(calendar.getTimeZone());
        String datePart = dateOnly.format(calendar.getTime());

        // HH:mm:ss formatter for time
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        timeFormatter.setTimeZone(calendar.getTimeZone());
        String timePart = timeFormatter.format(calendar.getTime());

        // Combine both with a space
        return datePart + " " + timePart;
    }

    /**
     * t is not clamped: t 0 returns a and t 1 returns b. With a 0, b 8 and t 0.25 the result is 2,
     * and t outside 0..1 extrapolates.
     */
    public static float lerp(float a, float b, float t) {
        return a * (1.0f - t) + b * t;
    }

    /**
     * Walks big-endian headers on a duplicate of the buffer, so the caller's position and byte
     * order stay unchanged. It finds a table by tag, then an entry inside it, and parses the
     * flatbuffer found there. Missing tags or a count above 100 raise IOException; reads past the
     * limit raise the buffer's own runtime exceptions.
     */
    public static MetadataList parseExifHeader(MappedByteBuffer bb) throws IOException {
        ByteBuffer clone = bb.duplicate();
        clone.order(ByteOrder.BIG_ENDIAN);

        // Skip 4 bytes before the table count
        ((Buffer) clone).position(clone.position() + 4);
        int ifdEntryCount = Short.toUnsignedInt(clone.getShort());
        // The cap of 100 keeps a corrupt count from driving a long scan.
        if (ifdEntryCount > 100) {
            throw new IOException("Cannot read metadata.");
        }

        // Skip 6 bytes
        ((Buffer) clone).position(clone.position() + 6);

        long exifOffset = -1;

        // Each table record: tag, 4 skipped bytes, offset, 4 skipped bytes
        for (int i = 0; i < ifdEntryCount; i++) {
            // Each record is 16 bytes, and scanning stops at the first record whose tag matches
            // the fixed value.
            int tag = clone.getInt();
            ((Buffer) clone).position(clone.position() + 4);
            long offset = Integer.toUnsignedLong(clone.getInt());
            ((Buffer) clone).position(clone.position() + 4);

            if (1835365473 == tag) {
                exifOffset = offset;
                break;
            }
        }

        if (exifOffset == -1) {
            throw new IOException("Cannot read metadata.");
        }

        // Move to the found table
        int skipBytes = (int) (exifOffset - clone.position());
        ((Buffer) clone).position(clone.position() + skipBytes);

        // Skip 12 bytes of table header
        ((Buffer) clone).position(clone.position() + 12);

        // The position was set to exifOffset itself, so that offset is measured from the buffer's
        // start. After 12 header bytes comes a 4-byte unsigned entry count.
        long exifIfdEntryCount = Integer.toUnsignedLong(clone.getInt());
        long userCommentOffset = -1;
        boolean found = false;

        // Each entry: tag, offset, length
        for (int i = 0; i < exifIfdEntryCount; i++) {
            // Entries are 12 bytes, and the third int is read only to advance. Either of two tag
            // values is accepted, and the first match wins.
            int tag = clone.getInt();
            long offset = Integer.toUnsignedLong(clone.getInt());
            clone.getInt();

            if (1164798569 == tag || 1701669481 == tag) {
                userCommentOffset = offset;
                found = true;
                break;
            }
        }

        if (!found) {
            throw new IOException("Cannot read metadata.");
        }

        // Offset of the entry is relative to the table
        ((Buffer) clone).position((int) (exifOffset + userCommentOffset));

        // Data from here on is little-endian, unlike the headers above; the root offset is stored
        // at the current position and the vtable lies before the root.
        MetadataList exifData = MetadataList.getRootAsMetadataList(clone);

        return exifData;
    }

    /**
     * Turns each row of the statement into a ForeignKey, passing from, id, to and seq in that
     * order. It returns the rows sorted by ForeignKey's own ordering.
     */
    public static final List readForeignKeyList(SQLiteStatement statement) {
        int columnIndex = AsyncTaskBase.findColumnIndex(statement, "id");
        int columnIndex2 = AsyncTaskBase.findColumnIndex(statement, "seq");
        int columnIndex3 = AsyncTaskBase.findColumnIndex(statement, "from");
        int columnIndex4 = AsyncTaskBase.findColumnIndex(statement, "to");
        List backingList = CollectionsKt.createListBuilder(10);
        while (statement.step()) {
            backingList.add(
                    new ForeignKey(
                            statement.getText(columnIndex3),
                            (int) statement.getLong(columnIndex),
                            statement.getText(columnIndex4),
                            (int) statement.getLong(columnIndex2)));
        }
        return CollectionsKt.sorted(CollectionsKt.build(backingList));
    }

    public static final TableInfo.Index readIndexInfo(SQLiteConnection database, String refName, boolean append) {
        // The name is wrapped in backticks so identifiers containing spaces or keywords still
        // parse.
        SQLiteStatement statement = database.prepare("PRAGMA index_xinfo(`" + refName + "`)");
        TableInfo.Index index = null;
        try {
            int columnIndex = AsyncTaskBase.findColumnIndex(statement, "seqno");
            int columnIndex2 = AsyncTaskBase.findColumnIndex(statement, "cid");
            int columnIndex3 = AsyncTaskBase.findColumnIndex(statement, "name");
            int columnIndex4 = AsyncTaskBase.findColumnIndex(statement, "desc");
            if (columnIndex != -1 && columnIndex2 != -1 && columnIndex3 != -1 && columnIndex4 != -1) {
                Map<Integer, String> linkedHashMap = new LinkedHashMap<>();
                Map<Integer, String> linkedHashMap2 = new LinkedHashMap<>();
                while (statement.step()) {
                    // Rows with a negative cid, which SQLite uses for the rowid and expression
                    // columns, are skipped. Both maps are keyed by seqno, so a repeated seqno
                    // keeps the last row.
                    if (((int) statement.getLong(columnIndex2)) >= 0) {
                        int i = (int) statement.getLong(columnIndex);
                        String text = statement.getText(columnIndex3);
                        linkedHashMap.put(i, text);
                        // A desc value above zero marks a descending column.
                        linkedHashMap2.put(i, statement.getLong(columnIndex4) > 0 ? "DESC" : "ASC");
                    }
                }
                // Each map's entries are ordered with IndexColumnComparator and then reduced to
                // their values.
                Iterable sortedNames = CollectionsKt.sortedWith(linkedHashMap.entrySet(), new IndexColumnComparator(0));
                ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedNames, 10));
                for (Map.Entry entry : (Iterable<Map.Entry>) sortedNames) {
                    names.add((String) entry.getValue());
                }
                List<String> asReadOnlyList = CollectionsKt.toList(names);
                Iterable sortedOrders = CollectionsKt.sortedWith(linkedHashMap2.entrySet(), new IndexColumnComparator(1));
                ArrayList<String> orders = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedOrders, 10));
                for (Map.Entry entry : (Iterable<Map.Entry>) sortedOrders) {
                    orders.add((String) entry.getValue());
                }
                List<String> asReadOnlyList2 = CollectionsKt.toList(orders);
                index = new TableInfo.Index(refName, append, asReadOnlyList, asReadOnlyList2);
            }
        } catch (Throwable e) {
            // On any failure, the statement is closed before the exception propagates, with a
            // close failure attached as suppressed. The normal path closes it once below.
            try {
                throw e;
            } finally {
                AutoCloseableKt.closeFinally(statement, e);
            }
        }
        AutoCloseableKt.closeFinally(statement, null);
        return index;
    }

    public static final void setViewTreeSavedStateRegistryOwner(
            View view, SavedStateRegistryOwner registryOwner) {
        // A null view fails here with the parameter named "<this>". The owner itself is not
        // checked, so a null owner is stored as the tag.
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, registryOwner);
    }

    /**
     * Returns an immutable one-element set; Collections.singleton accepts null as the element.
     */
    public static Set singletonSet(Object obj) {
        Set singleton = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }
}
