/*
 * Static helpers for media files: name tests that sort clips, proxies, JPEGs and convertible pairs
 * by extension and fixed-length regex patterns; readers that turn EXIF, MediaExtractor and
 * MediaMetadataRetriever values into display strings and Dates; and file operations that copy,
 * delete, resize with EXIF carried over, and rewrite a JPEG's XMP rating. Most name tests build on
 * stripExtension or getMediaType. getCreationDate chains three sources, falling back from
 * container metadata to EXIF to the file's modification time. The rating rewrite and the in-place
 * resize both write to a temporary file that is renamed over the original. No method keeps state
 * between calls.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.SdkUtils;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.gms.internal.measurement.y3_2;

import app.camera.ImageItem;
import app.importer.ImportItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import app.util.LayoutModes;

/**
 * Abstract and made only of static members, so it is used without creating instances.
 */
public abstract class MediaFileUtils
{
    public static final int DEFAULT_VALUE = 0;

    static
    {
        Integer.toString(DEFAULT_VALUE + 1);
    }


    /**
     * Cuts at the last dot, so "A.B.MP4" becomes "A.B"; a name without a dot comes back whole, and
     * ".wav" becomes an empty string.
     */
    public static String stripExtension(String name)
    {
        int i = name.lastIndexOf('.');
        return (i != -1) ? name.substring(0, i) : name;
    }

    //-----------------------------------------------------------------------
    public static boolean isCanonVideoName(String name)
    {
        String s = stripExtension(name);
        // check for length
        int len = s.length();
        // Only these eight stem lengths reach the regex. The pattern's fixed core is 32 characters
        // (2+4+1+3+1+6+1+6+2+1+5), and its trailing .* lets the longer suffixed forms through.
        if (len != 32 &&
            len != 36 &&
            len != 38 &&
            len != 42 &&
            len != 47 &&
            len != 51 &&
            len != 53 &&
            len != 57)
        {
            return false;
        }

        // /^[A-Z][A-Z_][0-9]{4}[CD][0-9]{3}[AHXP][0-9]{6}[A-Z_][0-9]{6}[A-Z0-9]{2}_[A-Z_0-9]{5}.*/
        return s.matches("^[A-Z][A-Z_][0-9]{4}[CD][0-9]{3}[AHXP][0-9]{6}[A-Z_][0-9]{6}[A-Z0-9]{2}_[A-Z_0-9]{5}.*");
    }

    public static boolean isProxyWavName(String name)
    {
        // All tests are case-sensitive, so "A001P.WAV" passes by suffix but "a001p.wav" does not;
        // the _P_, Proxy_ and PROXY_ tests match anywhere in the name.
        return name.endsWith("P.WAV") ||
               name.endsWith("Proxy.WAV") ||
               name.endsWith("PROXY.WAV") ||
               name.contains("_P_") ||
               name.contains("Proxy_") ||
               name.contains("PROXY_");
    }

    /**
     * A name that passes any of the five tests is still rejected when isCanonClipName accepts it,
     * for example one starting with MVIB that also contains Proxy_.
     */
    public static boolean isProxyMp4Name(String name)
    {
        // Canon clip names are not proxy MP4 names
        return (name.startsWith("MVIP") ||
                name.endsWith("Proxy.MP4") ||
                name.endsWith("PROXY.MP4") ||
                name.contains("Proxy_") ||
                name.contains("PROXY_")) && !isCanonClipName(name);
    }

    public static boolean isJpegName(String name)
    {
        // Needs .jpg or .jpeg after a dot somewhere in the name, in any letter case; the trailing
        // .* means "a.JPG.bak" also counts.
        return name.matches(".*\\.[jJ][pP][gG].*") ||
               name.matches(".*\\.[jJ][pP][eE][gG].*");
    }

    //-----------------------------------------------------------------------
    public static boolean isConvertiblePair(String name1, String name2)
    {
        // A null on either side returns false before any regex runs.
        if ((name1 == null) || name2 == null)
            return false;

        // Each pair is accepted in either order, so ("A.JPG", "A.WAV") and ("A.WAV", "A.JPG") are
        // both true; the base names are not compared.
        return (isJpegName(name1) && name2.matches(".*\\.[wW][aA][vV].*")) ||
               (name1.matches(".*\\.[mM][pP]4.*") && name2.matches(".*\\.[xX][mM][lL].*")) ||
               (name1.matches(".*\\.[wW][aA][vV].*") && isJpegName(name2)) ||
               (name1.matches(".*\\.[xX][mM][lL].*") && name2.matches(".*\\.[mM][pP]4.*"));
    }

    public static String replaceExtension(String name, String ext)
    {
        // Replaces the text after the last dot, so ("clip.MP4", "XML") gives "clip.XML". A name
        // with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return name.substring(0, name.lastIndexOf('.')) + '.' +  ext;
    }

    //-----------------------------------------------------------------------
    public static String getTargetPath(ImportItem importItem)
    {
        // Stays null when no camera session is open or when the item kind maps to no case, so
        // callers must handle null.
        String path = null;

        // Reads the connected camera from the shared EOSCore instance; a path is resolved only
        // while that camera's session is open.
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if ((camera != null) && camera.sessionOpen)
        {
            EosItem mFile = importItem.file;
            // MP4 and MOV files always take the import title, which may itself be null.
            if ((mFile.format == FileFormat.EOS_FORMAT_MP4) || (mFile.format == FileFormat.EOS_FORMAT_MOV))
            {
                path = importItem.title;

            }
            else
            {
                // Kind 1 falls back to the file's own name when there is no title; kinds 2 to 4
                // take the title as it is.
                switch (LayoutModes.ordinalOf(mFile.itemKind))
                {
                    case 1:
                    {
                        path = (importItem.title != null) ? importItem.title : mFile.getName();
                        break;
                    }

                    case 2:
                    case 3:
                    case 4:
                    {
                        path = importItem.title;
                    }
                    break;
                }
            }
        }

        return path;
    }

    //-----------------------------------------------------------------------
    public static void writeRatingToJpeg(int rating, String path)
    {
        // A null path or a missing file returns silently, before any temporary file is created.
        if (path == null)
            return;

        File file = new File(path);
        if (!file.exists())
            return;

        boolean bSuccess = false;
        // The copy is written next to the original with a _rating suffix; any copy left from an
        // earlier run is deleted first.
        String copyPath = path + "_rating";
        File tmpFile = new File(copyPath);
        if (tmpFile.exists())
            tmpFile.delete();

        // The do/while(false) gives a block that the catch can leave with break, which skips
        // setting bSuccess.
        do
        {
            try
            {
                byte[] aBuffer = new byte[8192];

                // BufferedInputStream is what makes the mark and reset calls below work, since
                // FileInputStream does not support them.
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path), 1024*64);
                File htmlFile = new File(copyPath);
                htmlFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(htmlFile);
                boolean bHandledExif = false;
                int size;
                boolean isEof = false;

                // Walks the JPEG one segment at a time and copies every byte it reads to the
                // output. The walk stops when the rating is written, when a marker ends the
                // search, or when input runs out.
                while (!bHandledExif && !isEof)
                {
                    // A read of zero or -1 bytes ends the walk and also skips the copy of the
                    // remaining bytes.
                    size = bis.read(aBuffer, 0, 2);
                    if (size <= 0)
                    {
                        isEof = true;
                        break;
                    }

                    // The marker is copied before it is inspected, so the output keeps every
                    // segment in its original order.
                    fos.write(aBuffer, 0, 2);

                    short nMarker = y3_2.readShort((short)0x4D4D, aBuffer);
                    switch (nMarker)
                    {
                        case (short)0xffc0:         // SOF0
                        case (short)0xffc4:         // DefineHuffmanTable
                        case (short)0xffdb:         // QuantizationTable
                        case (short)0xffda:         // StartOfScan
                        case (short)0xffdd:         // DefineRestartInterval
                        case (short)0xffe2:         // APPn segment
                        case (short)0xffe3:         // APPn segment
                        case (short)0xffe4:         // APPn segment
                        case (short)0xffe5:         // APPn segment
                        case (short)0xffe6:         // APPn segment
                        case (short)0xffe7:         // APPn segment
                        case (short)0xffe8:         // APPn segment
                        case (short)0xffe9:         // APPn segment
                        case (short)0xffea:         // APPn segment
                        case (short)0xffeb:         // APPn segment
                        case (short)0xffec:         // APPn segment
                        case (short)0xffed:         // APPn segment
                        case (short)0xffee:         // APPn segment
                        case (short)0xffef:         // APPn segment
                        {
                            // These markers end the search; the loop exits and the code after it
                            // copies the rest of the file unchanged.
                            bHandledExif = true;
                            break;
                        }
                        case (short)0xffd8:         // StartOfImage
                        case (short)0xffd7:         // Restart marker
                        case (short)0xff01:         // TEM
                        {
                            // Standalone markers have no length field, so the next two bytes are
                            // read as the following marker.
                            break;
                        }
                        case (short)0xffe1:         // APP1: Exif or XMP
                        {
                            // read 16 bits (2 bytes) from buffer
                            bis.read(aBuffer, 0, 2);
                            // The stored segment length includes its own two bytes, so 2 is
                            // subtracted; a stored length of 300 leaves 298 bytes to copy.
                            int nSize = y3_2.readShort((short)0x4D4D, aBuffer);
                            // Without the mask, a length above 32767 would come back negative from
                            // the short, and the copy loop would not run.
                            nSize &= 0xffff;

                            nSize -= 2;      // 2 bytes read
                            fos.write(aBuffer, 0, 2);

                            // Marks the stream so the six identifier bytes can be read again when
                            // the segment turns out not to be Exif.
                            bis.mark(6);

                            bis.read(aBuffer, 0, 6);
                            // Only the first four of the six bytes are compared, decoded with the
                            // platform charset.
                            String id = new String(aBuffer, 0, 4);

                            // For an Exif segment only the six-byte header is copied here; the
                            // loop below passes the body through, and the walk goes on to the next
                            // marker.
                            if (id.equals("Exif"))
                            {
                                fos.write(aBuffer, 0, 6);
                                nSize -= 6;
                            }
                            else
                            {
                                // Other APP1 segments, such as XMP, are rewound and read as one
                                // chunk of at most 8192 bytes, which is then searched for the
                                // rating tag.
                                bis.reset();
                                int nTobeRead = Math.min(nSize, 8192);
                                int nRead = bis.read(aBuffer, 0, nTobeRead);
                                if (nRead != 0)
                                {
                                    nSize -= nRead;

                                    byte[] searcbytes = "<xmp:Rating>".getBytes();
                                    int nFound = -1;
                                    // On a match, the byte right after the closing > of the tag is
                                    // overwritten with the rating as a character, so rating 4
                                    // writes '4'. Only this first chunk of the segment is
                                    // searched.
                                    for (int i = 0; i < (nRead-(searcbytes.length + 1)); i++)
                                    {
                                        for (int j = 0; j < searcbytes.length; j++)
                                        {
                                            if (aBuffer[i+j] != searcbytes[j])
                                                break;
                                            else if (j == (searcbytes.length - 1))
                                            {
                                                // found "<xmp:Rating>" !!
                                                aBuffer[i + j + 1] = (byte)(rating + '0');
                                                nFound = i + j + 1;
                                            }
                                        }
                                        if (nFound != -1)
                                        {
                                            // Finding the tag ends the walk once the rest of this
                                            // segment has been copied by the loop below.
                                            bHandledExif = true;
                                            break;
                                        }
                                    }

                                    // The chunk is written whether or not the tag was found, so a
                                    // segment without the tag passes through unchanged.
                                    fos.write(aBuffer, 0, nRead);
                                }
                            }

                            // Copies the remaining bytes of the segment in reads of up to 8192
                            // bytes, so the next loop pass starts at the following marker.
                            while (nSize > 0)
                            {
                                int nTobeRead = Math.min(nSize, 8192);

                                int nRead = bis.read(aBuffer, 0, nTobeRead);
                                nSize -= nRead;

                                fos.write(aBuffer, 0, nRead);
                            }
                            break;
                        }
                        case (short)0xffe0:         // APP0 segment
                        {
                            // read 16 bits (2 bytes) from buffer
                            bis.read(aBuffer, 0, 2);
                            // The APP0 length field is copied through, 2 is subtracted for the
                            // field itself, and the body is passed through before the walk
                            // continues.
                            int nSize = y3_2.readShort((short)0x4D4D, aBuffer);

                            nSize -= 2;      // 2 bytes read
                            fos.write(aBuffer, 0, 2);
                            while (nSize > 0)
                            {
                                int nTobeRead = Math.min(nSize, 8192);
                                int nRead = bis.read(aBuffer, 0, nTobeRead);
                                nSize -= nRead;
                                fos.write(aBuffer, 0, nRead);
                            }
                            break;
                        }
                    }
                }

                // Once the walk stops, everything after it is copied verbatim in reads of 8192
                // bytes.
                if (!isEof)
                {
                    // Write Rest part
                    while (true)
                    {
                        int nRead = bis.read(aBuffer, 0, 8192);
                        if (nRead <= 0)
                            break;

                        fos.write(aBuffer, 0, nRead);
                    }
                }

                bis.close();
                fos.close();

                bSuccess = true;
            }
            catch (Exception ex)
            {
                // Any exception abandons the rewrite and leaves bSuccess false.
                break;
            }
        }
        while (false);

        // On success the original is deleted and the copy is renamed into its place; on failure
        // the partial copy is deleted and the original is left as it was.
        if (tmpFile.exists())
        {
            if (bSuccess)
            {
                // move file to the original file
                file.delete();
                tmpFile.renameTo(file);
            }
            else
            {
                // delete temp file
                tmpFile.delete();
            }
        }
    }


    //-----------------------------------------------------------------------
    public static void resizeImage(ImageItem imageItem, String resizedPath, String orientation, String resizedFilename)
    {
        // An IOException is swallowed, so the caller is not told when a resize fails, and the
        // files stay as they were at the point of failure.
        try
        {
            // useAlternatePath chooses filePath over path as the source whose EXIF is carried into
            // the resized file.
            String imageFilename = (imageItem.useAlternatePath) ? imageItem.filePath : imageItem.path;
            String destPath = resizedFilename;
            final ExifEditor exif = new ExifEditor();
            exif.parse(imageFilename, true);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the resized file's width and height without loading
            // pixels. Those sizes, the item's rotation and the given orientation are written into
            // the EXIF before saving.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(resizedPath, options);
            exif.updateExif(options.outWidth, options.outHeight, (short)imageItem.rotation, orientation);

            boolean bUseTempFile = false;

            // When the output name equals the source name, the save goes to a temporary name
            // first; "IMG.JPG" becomes "IMG_temp_temp_temp.JPG", which is renamed over the source
            // after the source is deleted.
            if (Objects.equals(imageFilename, resizedFilename))
            {
                bUseTempFile = true;
                int dot = resizedFilename.lastIndexOf('.');
                // A name with no dot (or a leading dot only) gets the temp suffix appended at the
                // end.
                if (dot > 0)
                    destPath = resizedFilename.substring(0, dot) + "_temp_temp_temp" + resizedFilename.substring(dot);
                else
                    destPath = resizedFilename + "_temp_temp_temp";
            }

            exif.saveTo(resizedPath, destPath);

            if (bUseTempFile)
            {
                File fileDelete = new File(imageFilename);
                if (fileDelete.exists())
                    fileDelete.delete();

                File fileRename = new File(destPath);
                if (fileRename.exists())
                    fileRename.renameTo(fileDelete);
            }
        }
        catch (IOException ignored)
        {
        }
    }

    //-----------------------------------------------------------------------
    public static String addTimestampSuffix(String name)
    {
        // Puts the current local time before the last dot, so "clip.MP4" becomes
        // "clip_<yyyyMMddHHmmss>.MP4". A name with no dot makes substring throw.
        int dot = name.lastIndexOf('.');
        String filename = name.substring(0, dot);
        String ext = name.substring(dot);

        // use current date as suffix
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // to text
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String dateText = formatter.format(date);

        return (filename + '_' + dateText + ext);
    }

    //-----------------------------------------------------------------------
    public static Date toLocalTime(long time)
    {
        Date ret = null;

        // -1 means no time and returns null. Otherwise the instant is shifted by the zone offset:
        // in a zone two hours ahead of UTC, an instant of 0 becomes 7,200,000 ms, so its UTC
        // fields show local wall-clock time.
        if (time != -1)
        {
            Date gmt = new Date(time);
            // Shifts the UTC instant by the zone offset, including DST only when it applies at
            // that instant.
            ret = new Date(gmt.getTime() + TimeZone.getDefault().getOffset(gmt.getTime()));
        }

        return ret;
    }

    /**
     * Returns 0 on success, 22 when the free-space check fails, and 20 for any other failure; any
     * non-zero result deletes dest.
     */
    public static int copyFile(File src, File dest)
    {
        int result;

        if (!c5_2.fitsInFreeSpace(src.length()))
        {
            result = 22;    // file is too big to copy
        }
        else
        {
            // Starts at 10 as a failure value. An IOException or a short copy leaves it at 10, and
            // the check below turns it into 20.
            result = 10;
            try
            {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dest);

                InputStream ins = new BufferedInputStream(in);
                OutputStream outs = new BufferedOutputStream(out);

                byte[] buf = new byte[32768];
                int bytesRead;
                long totalReadedBytes = 0;

                while ((bytesRead = ins.read(buf)) != -1)
                {
                    outs.write(buf, 0, bytesRead);
                    totalReadedBytes += bytesRead;
                }

                outs.close();
                ins.close();

                // Success requires the number of bytes copied to equal the source length read at
                // this moment, so a source that changes size during the copy counts as a failure.
                if (totalReadedBytes == src.length())
                    result = 0;

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (result != 0 && result != 19)
                result = 20; // unable to copy file to the destination folder
        }

        // Runs for 22 as well, where nothing was opened, so a file already present at dest is
        // deleted in that case too.
        if (result != 0)
        {
            File deletionFile = new File(dest.getPath());
            deletionFile.delete();
        }

        return result;
    }


    public static boolean deleteRecursively(File file)
    {
        // The result is true only if every delete succeeds; a path that does not exist counts as
        // deleted.
        boolean deletedAll = true;
        if (file.exists())
        {
            if (file.isDirectory())
            {
                File[] children = file.listFiles();
                // listFiles returns null when the directory can't be listed, and then only the
                // directory's own delete is attempted.
                if (children != null)
                {
                    for (File child : children)
                    {
                        // The recursive call comes before the &&, so it runs even after an earlier
                        // failure; with deletedAll first, short-circuiting would skip the
                        // remaining children.
                        deletedAll = deleteRecursively(child) && deletedAll;
                    }
                }
            }
            return file.delete() && deletedAll;
        }
        else
        {
            return true;
        }
    }


    //-----------------------------------------------------------------------
    public static String getFNumber(ExifInterface f)
    {
        // Whole values from 10 upward lose their decimal part, so "11.0" becomes "11", while "8.0"
        // and "5.6" stay as read. Non-numeric text is returned as read, and a missing tag returns
        // an empty string.
        String ret = "";
        try
        {
            ret = f.getAttribute(ExifInterface.TAG_F_NUMBER);
            double dVal = Double.parseDouble(ret);
            if ((dVal >= 10) && (dVal % 1) == 0)
            {
                int nVal = (int)dVal;
                ret = String.valueOf(nVal);
            }
        }
        catch (Exception ignore)
        {
        }

        return ((ret != null) ? ret : "");
    }

    //-----------------------------------------------------------------------
    public static String getExposureBias(ExifInterface f)
    {
        // Formats the rational as a signed fraction: "-4/3" becomes "-1 1/3", "2/1" becomes "+2",
        // "1/3" becomes "+1/3", and any zero numerator becomes "0". A missing tag, malformed text,
        // or a non-zero numerator over zero returns an empty string.
        String ret = "";
        try
        {
            String entire = f.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            if (entire != null)
            {
                String[] parts = entire.split("/");
                int nPart1 = Integer.parseInt(parts[0]);
                int nPart2 = Integer.parseInt(parts[1]);

                if (nPart1 == 0)
                    ret = "0";
                else
                {
                    String sign = (nPart1 < 0) ? "-" : "+";
                    nPart1 = Math.abs(nPart1);
                    if ((nPart1 % nPart2) == 0)
                    {
                        ret = String.format(sign + "%d", nPart1/nPart2);
                    }
                    else if (nPart1 > nPart2)
                    {
                        ret = String.format(sign + "%d %d/%d", (nPart1/nPart2), (nPart1%nPart2), nPart2);
                    }
                    else
                    {
                        ret = String.format(sign + "%d/%d", nPart1, nPart2);
                    }
                }
            }
        }
        catch (Exception ignore)
        {
        }

        return ret;
    }

    //-----------------------------------------------------------------------
    public static String getDurationString(String filename)
    {
        // Uses track 0's duration in microseconds and keeps whole seconds only: 3,725,400,000 µs
        // is 3725 s, shown as "01:02:05". A zero duration gives an empty string. Only IOException
        // is caught; other errors propagate after release.
        String dur = "";

        MediaExtractor m = new MediaExtractor();
        try
        {
            m.setDataSource(filename);
            MediaFormat mf = m.getTrackFormat(0);
            long duration = mf.getLong(MediaFormat.KEY_DURATION);
            if (duration != 0)
            {
                long s = duration/1000000;
                long lSec = (s%3600)%60;
                long lMin = (s%3600)/60;
                long lHr = (s/3600);

                dur = String.format(Locale.ENGLISH, "%02d:%02d:%02d", lHr, lMin, lSec);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Released in finally, so the extractor is freed on both the success path and the
            // failure path.
            m.release();
        }

        return dur;
    }

    //-----------------------------------------------------------------------
    public static long getDurationSeconds(String filename)
    {
        // Same lookup as getDurationString but returns truncated whole seconds; returns 0 when the
        // duration is zero or the file can't be opened.
        long dur = 0;

        MediaExtractor m = new MediaExtractor();
        try
        {
            m.setDataSource(filename);
            MediaFormat mf = m.getTrackFormat(0);
            long duration = mf.getLong(MediaFormat.KEY_DURATION);
            if (duration != 0)
            {
                dur = duration/1000000;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            m.release();
        }

        return dur;
    }

    //-----------------------------------------------------------------------
    public static Date getExifDate(String filename)
    {
        // DateTimeOriginal is parsed as if it were UTC, so the Date carries the camera's
        // wall-clock fields unshifted. A missing tag or any read or parse failure is rethrown as a
        // RuntimeException.
        File imageFile = new File(filename);
        try
        {
            ExifInterface exif = new ExifInterface(imageFile);
            String capturedDate = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.parse(capturedDate);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    //-----------------------------------------------------------------------
    public static String getExtension(String filename)
    {
        // Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
        // name comes back, so "README" returns "README".
        return filename.substring(filename.lastIndexOf('.') + 1);
    }


    //-----------------------------------------------------------------------
    public static String getDisplayName(Context context, Uri uri)
    {
        String result = null;

        if (uri == null)
            return null;

        // A null scheme makes the string switch throw NullPointerException; any scheme other than
        // file or content returns null.
        switch (uri.getScheme())
        {
            case "file" :
                result = new File(uri.getPath()).getName();
                break;

            // Queries only the display-name column and reads the first row; an empty result or a
            // null cursor leaves the result null.
            case "content" :
                String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME};
                Cursor metaCursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (metaCursor != null)
                {
                    if (metaCursor.moveToFirst())
                    {
                        int columnIndex = metaCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                        result = metaCursor.getString(columnIndex);
                    }
                    metaCursor.close();
                }
                break;
        }

        return result;
    }

    //-----------------------------------------------------------------------
    public static String getIsoSpeed(ExifInterface f)
    {
        // Returns the tag exactly as stored, or an empty string when it is absent.
        String ret = "";
        try
        {
            ret = f.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        }
        catch (Exception ignore)
        {
        }

        return ((ret != null) ? ret : "");
    }

    //-----------------------------------------------------------------------
    public static int getMediaType(String ext)
    {
        int nMediaType;

        // Each test needs a dot before the extension, so "a.mp4" gives 3 while a bare "mp4" gives
        // 1. JPEG is checked first, so "x.jpg.wav" gives 2.
        if (MediaFileUtils.isJpegName(ext))
        {
            nMediaType = 2;     // image
        }
        else if (ext.matches(".*\\.[mM][pP]4.*"))
        {
            nMediaType = 3;     // video
        }
        else if (ext.matches(".*\\.[xX][mM][lL].*"))
        {
            nMediaType = 5;     // xml
        }
        else if (ext.matches(".*\\.[wW][aA][vV].*"))
        {
            nMediaType = 4;     // audio
        }
        else
        {
            nMediaType = 1;     // other
        }

        return nMediaType;
    }

    /** A movie file by its name (getMediaType 3). */
    public static boolean isVideoFile(String filename)
    {
        // Only names with .mp4 count, so "clip.MOV" returns false.
        return getMediaType(filename) == 3;
    }

    /** An audio file by its name (getMediaType 4). */
    public static boolean isAudioFile(String filename)
    {
        return getMediaType(filename) == 4;
    }

    //-----------------------------------------------------------------------
    public static String getVideoMimeType(String filename)
    {
        // Returns the MIME type of the first track whose type starts with "video", or an empty
        // string when there is no such track or the file can't be opened.
        String ret = "";

        try
        {
            MediaExtractor mex = new MediaExtractor();
            mex.setDataSource(filename, null);

            int numTracks = mex.getTrackCount();
            for (int i = 0; i < numTracks; ++i)
            {
                MediaFormat format = mex.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                if ((mime != null) && mime.startsWith("video"))
                {
                    ret = mime;
                    break;
                }
            }

            mex.release();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return ret;
    }


    //-----------------------------------------------------------------------
    public static Date getExifDateWithOffset(ExifInterface ei) throws ParseException
    {
        // Needs both DateTimeOriginal and OffsetTime. The offset is appended and parsed with the Z
        // pattern to get the UTC instant, which is then shifted by the default zone's offset as in
        // toLocalTime. Returns null if either tag is missing; a parse failure throws
        // ParseException.
        Date ret = null;
        String dt = ei.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);

        // try to create date with timezone offset
        String offset = ei.getAttribute(ExifInterface.TAG_OFFSET_TIME);
        if ((dt != null) && (offset != null))
        {
            String dateTime = dt + ' ' + offset;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss Z", Locale.ENGLISH);
            sdf.setTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeZone());
            Date date = sdf.parse(dateTime);
            if (date != null)
                ret = new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
        }

        return ret;
    }

    //-----------------------------------------------------------------------
    public static Date truncateToSeconds(String path)
    {
        // Rebuilds the Date from its local calendar fields after clear(), which drops the
        // milliseconds, so 12:00:00.750 becomes 12:00:00.000. A null from SdkUtils.getDateTime is
        // returned unchanged.
        Date creation = SdkUtils.getDateTime(path);
        if (creation != null)
        {
            TimeZone tz = TimeZone.getDefault();
            // Locale.ROOT keeps the Gregorian fields independent of the device locale.
            Calendar calendar = new GregorianCalendar(tz, Locale.ROOT);
            calendar.setTime(creation);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            calendar.clear();
            calendar.set(year, month, day, hour, minute, second);
            creation = calendar.getTime();
        }

        return creation;
    }

    //-----------------------------------------------------------------------
    public static Date getCreationDate(String path)
    {
        Date creation = null;
        // Use MediaMetadataRetriever to extract creation time from video
        try (final MediaMetadataRetriever mmr = new MediaMetadataRetriever())
        {
            mmr.setDataSource(path);
            // The METADATA_KEY_DATE text is parsed as UTC and then shifted to local wall-clock
            // time. Any failure here, including an unparsable string, is ignored and falls through
            // to the next source.
            String date = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (date != null)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
                sdf.setTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeZone());
                Date tmp = sdf.parse(date);
                if (tmp != null)
                    creation = new Date(tmp.getTime() + TimeZone.getDefault().getOffset(tmp.getTime()));
            }
        }
        catch (Exception ex)
        {
            ex.toString();
        }


        // EXIF is tried next. Unlike the first step, a failure here is rethrown as a
        // RuntimeException instead of falling through.
        if (creation == null)
        {
            File imag = new File(path);
            ExifInterface ei;
            try
            {
                ei = new ExifInterface(imag);
                creation = getExifDateWithOffset(ei);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }

            if (creation == null)
            {
                // The last resort is the file's modification time, converted with toLocalTime.
                long modification = imag.lastModified();

                if (modification != -1)
                {
                    creation = toLocalTime(modification);
                }
            }
        }

        return creation;
    }

    //-----------------------------------------------------------------------
    public static String getExposureTimeText(ExifInterface f)
    {
        // Times of 0.3 s or more show seconds with '' in place of the decimal point: "0.5" becomes
        // "0''5", "2.0" becomes "2''" and "1" becomes "1''". Shorter times become a truncated
        // reciprocal, so "0.25" becomes "1/4". A missing tag returns an empty string.
        String ret = "";
        try
        {
            ret = f.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            double dVal = Double.parseDouble(ret);
            if (dVal >= 0.3)
            {
                if (ret.contains(".0"))
                {
                    ret = ret.replace(".0", "''");
                }
                else if (ret.contains("."))
                {
                    ret = ret.replace(".", "''");
                }
                else
                {
                    ret += "''";
                }
            }
            else
            {
                dVal = 1/dVal;
                ret = String.format(Locale.ENGLISH, "1/%d", (int)dVal);
            }
        }
        catch (Exception ignore)
        {
            ret = "";
        }

        if (ret == null)
            ret = "";

        return ret;
    }

    //-----------------------------------------------------------------------
    public static boolean isMvibName(String name)
    {
        // Any name starting with MVIB passes at once. Otherwise the stem must be exactly 42
        // characters long and have B as the 18th character of the pattern.
        if (name.startsWith("MVIB"))
        {
            return true;
        }

        String s = stripExtension(name);        // get rid of extension
        if (s.length() != 42)
        {
            return false;
        }

        return s.matches("^[A-Z][A-Z_][0-9]{4}[CD][0-9]{3}[AHXP][0-9]{6}B[0-9]{6}[A-Z0-9]{2}_[A-Z_0-9]{5}.*");
    }

    public static boolean isMvidName(String name)
    {
        // Same checks as isMvibName, with the MVID prefix and D as the 18th character.
        if (name.startsWith("MVID"))
        {
            return true;
        }

        String s = stripExtension(name);     // get rid of extension
        if (s.length() != 42)
        {
            return false;
        }

        return s.matches("^[A-Z][A-Z_][0-9]{4}[CD][0-9]{3}[AHXP][0-9]{6}D[0-9]{6}[A-Z0-9]{2}_[A-Z_0-9]{5}.*");
    }

    public static boolean isMvieName(String name)
    {
        // Same checks as isMvibName, with the MVIE prefix and E as the 18th character.
        if (name.startsWith("MVIE"))
        {
            return true;
        }

        String s = stripExtension(name);     // get rid of extension
        if (s.length() != 42)
        {
            return false;
        }

        return s.matches("^[A-Z][A-Z_][0-9]{4}[CD][0-9]{3}[AHXP][0-9]{6}E[0-9]{6}[A-Z0-9]{2}_[A-Z_0-9]{5}.*");
    }

    public static boolean isCanonClipName(String name)
    {
        // True when any one of the B, D or E variants matches.
        return isMvibName(name) || isMvidName(name) || isMvieName(name);
    }

    //-----------------------------------------------------------------------
    public static boolean isSameClip(String name1, String name2)
    {
        // Identical stems return false, so "A.MP4" and "A.WAV" are not the same clip. Different
        // stems of equal length 36 or 42 count as one clip when the first 31 characters of the
        // first stem appear in the second.
        boolean bRet = false;

        String s1 = stripExtension(name1);
        String s2 = stripExtension(name2);
        int nLength1 = s1.length();
        int nLength2 = s2.length();
        if (!s1.equals(s2))
        {
            if ((nLength1 == nLength2) &&
                    ((nLength1 == 36) || (nLength1 == 42)))
            {
                String chk1 = s1.substring(0, 31);
                bRet = s2.contains(chk1);
            }
        }

        return bRet;
    }

    //-----------------------------------------------------------------------
    public static boolean isCanonSequenceName(String name)
    {
        // Requires _ where the clip patterns allow a letter, plus a _NNN run after the
        // 32-character core, so the shortest stem that matches is 36 characters.
        String s = stripExtension(name);
        int len = s.length();
        if (len != 36 && len != 42)
        {
            return false;
        }

        return s.matches("^[A-Z][A-Z_][0-9]{4}[CD][0-9]{3}[AHXP][0-9]{6}_[0-9]{6}[A-Z0-9]{2}_[A-Z_0-9]{5}_[0-9]{3}.*");
    }
}
