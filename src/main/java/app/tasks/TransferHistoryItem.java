/*
 * Models one transfer history entry as plain public fields and matches it to the local image
 * library by identifier. findFileItem is the lookup the other methods build on. getSourcePath,
 * getThumbnail and isUnreadable each call it, so each one scans the library's full image list.
 * getIcon picks a bitmap from the status, using the thumbnail for some states and a bundled
 * drawable for others. equals and hashCode cover every field.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import app.callback.UploadSettingValues;
import app.camera.ImageItem;
import app.dialog.IptcData;
import app.dialog.JpegIptcEditor;
import app.ftp.SendPreset;
import app.gallery.ImageUtils;
import app.gallery.LocalImageManager;
import app.importer.ImportManager;
import app.util.LayoutModes;
import app.transfer.EntryMatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class TransferHistoryItem {

    public boolean isProtected;
    public Date createdDate; // 作成日
    public Date modifiedDate; // 更新日

    public long fileSize; // ファイルサイズ

    public int width; // 幅
    public int height; // 高さ
    public int type; // ファイル種別
    public int status; // 転送ステータス

    public String fileName; // ファイル名

    public String sourcePath; // ファイルソースパス
    public String identifier; // ファイル識別子

    public String displayName;
    public SendPreset metadata;
    public String extension;
    public String path;
    public UploadSettingValues previewData;
    public String title;
    public boolean isNew;
    public boolean isLocked;

    public TransferHistoryItem() {
    }

    /**
     * LocalImageManager からこの転送履歴アイテムの識別子に一致する ImageItem を探す。
     * 本体、parent、companion、children の順に照合し、一致しなければ null を返す。
     */
    public ImageItem findFileItem() {
        String identifier = this.identifier;
        ArrayList<ImageItem> allImages = LocalImageManager.INSTANCE.allImages;

        // The first image in list order with any match among itself, its parent, its paired item
        // or its sub-items wins, even if a later image matches directly by its own fileId.
        for (ImageItem item : allImages) {
            if (item.fileId.equals(identifier)) return item;

            ImageItem parent = item.parent;
            if (parent != null && parent.fileId.equals(identifier)) return item.parent;

            ImageItem companion = item.pairedItem;
            if (companion != null && companion.fileId.equals(identifier)) return item.pairedItem;

            // The sub-item test is left to an EntryMatcher built from this item and the value 2;
            // the first sub-item it accepts is returned.
            ImageItem child = (ImageItem) item.subItems.stream().filter(new EntryMatcher(this, 2)).findFirst().orElse(null);

            if (child != null) return child;
        }

        return null;
    }

    /**
     * Ignores the sourcePath field and asks the matched local image for its path; returns null
     * when no image matches.
     */
    public String getSourcePath() {
        String sourcePath = null;
        ImageItem fileItem = findFileItem();
        if (fileItem != null) sourcePath = fileItem.getFilePath();
        return sourcePath;
    }

    public String getDisplayName() {
        String displayName;

        // Falls back to fileName, so with displayName null and fileName "a.jpg" the result is
        // "a.jpg".
        if (this.displayName != null) displayName = this.displayName;
        else displayName = fileName;

        return displayName;
    }

    public Bitmap getThumbnail() {

        ImageItem fileItem = findFileItem();

        // With no matching local image, the thumbnail is decoded from the import manager's
        // thumbnail path for this identifier; decodeScaledBitmap receives 1 and that path.
        if (fileItem == null) {

            String path = ImportManager.getThumbnailPath(identifier);
            ImageUtils imageUtils = ImageUtils.getInstance();
            Bitmap bitmap = imageUtils.decodeScaledBitmap(1, path);

            return bitmap;
        }

        // Loads the local image first if it is not loaded yet. getIcon treats a null result as
        // missing and substitutes a drawable.
        if (!fileItem.loaded) {

            fileItem.load();
        }

        if (fileItem.hasPreview) {

            return fileItem.thumbnailBitmap;
        }
        else {

            return fileItem.thumbnailBitmap;
        }
    }

    public Bitmap getIcon() {
        Bitmap icon, bitmap;
        ImageUtils imageUtils;
        MIXApp mixApp;
        Context context;

        // The status, not the type, is mapped through LayoutModes.ordinalOf to choose the icon.
        // For example, code 3 uses the thumbnail when there is one, and the movie drawable
        // otherwise.
        int displayCode = LayoutModes.ordinalOf(status);

        switch (displayCode) {

            // Codes 1 and 2 fall back to the default thumbnail drawable when there is no thumbnail
            // bitmap.
            case 1:
            case 2:
                bitmap = getThumbnail();

                if (bitmap == null) {
                    imageUtils = ImageUtils.getInstance();
                    mixApp = MIXApp.getInstance();
                    context = mixApp.getApplicationContext();
                    bitmap = imageUtils.drawableToBitmap(context, R.drawable.image_default_thumb);
                }
                icon = bitmap;
                break;

            case 3:
                bitmap = getThumbnail();

                if (bitmap == null) {
                    imageUtils = ImageUtils.getInstance();
                    mixApp = MIXApp.getInstance();
                    context = mixApp.getApplicationContext();
                    bitmap = imageUtils.drawableToBitmap(context, R.drawable.image_movie);
                }
                icon = bitmap;
                break;

            // Codes 4 to 7 never look at the thumbnail; each maps to one fixed drawable.
            case 4:
                imageUtils = ImageUtils.getInstance();
                mixApp = MIXApp.getInstance();
                context = mixApp.getApplicationContext();
                icon = imageUtils.drawableToBitmap(context, R.drawable.image_wav);
                break;

            case 5:
                imageUtils = ImageUtils.getInstance();
                mixApp = MIXApp.getInstance();
                context = mixApp.getApplicationContext();
                icon = imageUtils.drawableToBitmap(context, R.drawable.image_wav_camera);
                break;

            case 6:
                imageUtils = ImageUtils.getInstance();
                mixApp = MIXApp.getInstance();
                context = mixApp.getApplicationContext();
                icon = imageUtils.drawableToBitmap(context, R.drawable.image_wav_smartphone);
                break;

            case 7:
                imageUtils = ImageUtils.getInstance();
                mixApp = MIXApp.getInstance();
                context = mixApp.getApplicationContext();
                icon = imageUtils.drawableToBitmap(context, R.drawable.image_xml_meta);
                break;

            // Any other code, including values outside 1 to 7, gets the image_question drawable.
            default:
                imageUtils = ImageUtils.getInstance();
                mixApp = MIXApp.getInstance();
                context = mixApp.getApplicationContext();
                icon = imageUtils.drawableToBitmap(context, R.drawable.image_question);
        }

        return icon;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Needs an exact class match, then compares all 19 fields. Two entries with the same
        // identifier that differ only in isNew are therefore not equal.
        if (o == null || TransferHistoryItem.class != o.getClass()) return false;
        TransferHistoryItem item = (TransferHistoryItem) o;
        if (isProtected != item.isProtected) return false;
        // Objects.equals boxes the primitive values here, which still compare by value, just as !=
        // does.
        if (!Objects.equals(this.fileSize, item.fileSize)) return false;
        if (this.type != item.type) return false;
        if (!Objects.equals(this.fileName, item.fileName)) return false;
        if (this.status != item.status) return false;
        if (!Objects.equals(this.path, item.path)) return false;
        if (!Objects.equals(this.createdDate, item.createdDate)) return false;
        if (this.isLocked != item.isLocked) return false;
        if (!Objects.equals(this.modifiedDate, item.modifiedDate)) return false;
        if (this.isNew != item.isNew) return false;
        if (!Objects.equals(this.title, item.title)) return false;
        if (!Objects.equals(this.metadata, item.metadata)) return false;
        if (!Objects.equals(this.sourcePath, item.sourcePath)) return false;
        if (!Objects.equals(this.identifier, item.identifier)) return false;
        if (!Objects.equals(this.width, item.width)) return false;
        if (!Objects.equals(this.height, item.height)) return false;

        if (!Objects.equals(this.displayName, item.displayName)) return false;
        if (!Objects.equals(this.extension, item.extension)) return false;
        return Objects.equals(this.previewData, item.previewData);
    }

    public boolean isUnreadable() {

        // Only statuses 2 and 3 are examined; any other status returns false without opening the
        // file.
        if (status == 2 || status == 3) {

            JpegIptcEditor jpegIptcEditor = new JpegIptcEditor();
            try {
                String sourcePath = getSourcePath();
                // A failed segment read, any exception (including one caused by a null path from
                // getSourcePath), or a failed parse all give false.
                boolean result = jpegIptcEditor.readSegments(sourcePath);
                if (!result) return false;

                IptcData iptcData = new IptcData();
                boolean loaded = iptcData.parse(jpegIptcEditor.xmpContent);

                if (!loaded) return false;
                // Returns true only when the parsed data differs, by IptcData.equals, from a
                // freshly constructed IptcData.
                return !iptcData.equals(new IptcData());

            }
            catch (Exception e) {

                return false;
            }
        }
        else {

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same 19 fields that equals compares, with type and status first passed
        // through LayoutModes.hashCodeOf. Because the fields are public and mutable, changing one
        // after the item is stored in a hash-based collection changes its hash.
        return Objects.hash(isProtected, fileSize, LayoutModes.hashCodeOf(type), fileName, LayoutModes.hashCodeOf(status), path, createdDate, isLocked, modifiedDate, isNew, title, metadata, sourcePath, identifier, width, height, displayName, extension, previewData);
    }
}
