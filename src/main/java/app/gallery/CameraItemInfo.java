/*
 * Presents one camera EosItem to an image cell through the ImageInfo getters and, as an
 * ErrorCallback, adds that item to the import queue when a result with code 0 arrives. Most flags
 * ask ImageBrowser.INSTANCE.hasAttribute with a fixed constant for the item, and texts come from
 * AsyncTaskBase, DateFormatter and ImageUtils. For clip or sequence names of item kind 3, size and
 * duration come from the shared ImageBrowser.INSTANCE.movieGroups map, keyed by file name, instead
 * of from the item itself. Every getter reads item, so item must be set before the cell asks for
 * anything.
 */
package app.gallery;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.RatingValue;

import app.camera.CameraModels;
import app.importer.ImportManager;
import browser.ImageBrowser;
import app.media.MediaFileUtils;
import app.task.AsyncTaskBase;
import app.task.DateFormatter;

/**
 * List cell adapter for one EosItem that also serves as the error callback for a thumbnail
 * download.
 */
public final class CameraItemInfo implements ErrorCallback, ImageInfo {
    /**
     * Fixed at construction; onResult switches on it, and both of its branches queue the item in
     * the same way.
     */
    public final int mode;
    /**
     * Public and not final, so the null left by the no-argument constructor can be replaced later;
     * every getter dereferences it directly.
     */
    public EosItem item;

    /**
     * The no-argument form uses mode 2 and leaves item null, so any item-based getter throws
     * NullPointerException until item is set.
     */
    public CameraItemInfo() {
        this.mode = 2;
    }

    public CameraItemInfo(int i, EosItem eosItem) {
        this.mode = i;
        this.item = eosItem;
    }

    /**
     * Each flag getter of this form passes its own constant to hasAttribute, for example 26 here
     * and 27 in isEditedMeta; changing a constant changes which attribute the flag reports.
     */
    @Override
    public boolean hasMeta() {
        return ImageBrowser.INSTANCE.hasAttribute(26, this.item);
    }

    @Override
    public String getTitle() {
        return AsyncTaskBase.getAudioChannelLabel(this.item);
    }

    @Override
    public boolean isH264() {
        return ImageBrowser.INSTANCE.hasAttribute(20, this.item);
    }

    @Override
    public boolean isChunkBundle() {
        return ImageBrowser.INSTANCE.hasAttribute(25, this.item);
    }

    @Override
    public String getDisplayTitle() {
        EosItem eosItem = this.item;
        Date date;
        // prefer the shooting time, else the import time
        if (eosItem.getShootingTime() != null) {
            date = eosItem.getShootingTime();
        } else {
            date = eosItem.getImportTime();
        }
        // With neither a shooting time nor an import time, the title is the empty string, never
        // null.
        if (date != null) {
            return DateFormatter.formatDateTimeUtc(date);
        }
        return "";
    }

    @Override
    public boolean isEdited() {
        return ImageBrowser.INSTANCE.hasAttribute(14, this.item);
    }

    @Override // com.fenrovex.eos.ErrorCallback
    public void onResult(CameraResult cameraResult) {
        switch (this.mode) {
            case 0:
                // A nonzero code leaves the import queue untouched. On success the item goes in as
                // a one-element List.of list, which throws NullPointerException if item is null.
                if (cameraResult.code == 0) {
                    ImportManager.instance.addFiles(List.of(this.item), true, true);
                }
                return;
            default:
                if (cameraResult.code == 0) {
                    ImportManager.instance.addFiles(List.of(this.item), true, true);
                }
                return;
        }
    }

    @Override
    public RatingValue getRating() {
        // A rating is given only when the model is ready and the item kind is 2 or 3; otherwise
        // null.
        if (CameraModels.isReady()) {
            // isReady is checked first, so item is not read at all while the model is not ready.
            EosItem eosItem = this.item;
            int itemKind = eosItem.itemKind;
            if (itemKind == 2 || itemKind == 3) {
                return eosItem.getRating();
            }
        }
        return null;
    }

    @Override
    public String getDescription() {
        EosItem eosItem = this.item;
        String str;
        // For kind 3 clip or sequence names, the size is the group total from multiGroupByName.
        // The result is empty when there is no extra info or no group entry.
        if (eosItem.itemKind == 3 && (MediaFileUtils.isCanonClipName(eosItem.fileName) || MediaFileUtils.isCanonSequenceName(eosItem.fileName))) {
            String extraInfo = eosItem.getExtraInfo();
            str = "";
            // A missing extra info returns early, before movieGroups is consulted.
            if (extraInfo == null) {
                return "";
            }
            HashMap hashMap = ImageBrowser.INSTANCE.movieGroups;
            // A null map or a name with no group leaves str as the empty string set above.
            if (hashMap != null) {
                // The lookup key is the item's own file name. totalSize is the byte sum that
                // MovieGroup.add collected over the group's items, so one clip name shows the
                // whole group's size.
                MovieGroup cameraItemInfo = (MovieGroup) hashMap.get(eosItem.fileName);
                if (cameraItemInfo != null) {
                    ImageUtils.initialize();
                    str = ImageUtils.formatFileSize(cameraItemInfo.totalSize);
                }
            }
        } else {
            // Assumes size is non-null; unboxing a null throws NullPointerException.
            str = ImageUtils.formatFileSize(eosItem.fileSize.longValue());
        }
        return "" + str;
    }

    @Override
    public boolean isPerforated() {
        return this.item.itemKind == 3;
    }

    @Override
    public boolean isCameraRecord() {
        return ImageBrowser.INSTANCE.hasAttribute(15, this.item);
    }

    /**
     * Returns 2 when filter 2 matches, otherwise 1.
     */
    @Override
    public int getStatusCode() {
        // isImported is attribute 2, so imported items give 2 and all others give 1.
        if (isImported()) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isHevc() {
        return ImageBrowser.INSTANCE.hasAttribute(21, this.item);
    }

    @Override
    public String getPath() {
        return this.item.fileName;
    }

    @Override
    public boolean isEditedMeta() {
        return ImageBrowser.INSTANCE.hasAttribute(27, this.item);
    }

    @Override
    public boolean isImported() {
        return ImageBrowser.INSTANCE.hasAttribute(2, this.item);
    }

    @Override
    public boolean isXfHevc() {
        return ImageBrowser.INSTANCE.hasAttribute(23, this.item);
    }

    @Override
    public boolean isXfAvc() {
        return ImageBrowser.INSTANCE.hasAttribute(22, this.item);
    }

    @Override
    public boolean isProtected() {
        return ImageBrowser.INSTANCE.hasAttribute(18, this.item);
    }

    @Override
    public boolean isStatusVisible() {
        return ImageBrowser.INSTANCE.hasAttribute(11, this.item);
    }

    @Override
    public boolean isSmartphoneRecord() {
        return ImageBrowser.INSTANCE.hasAttribute(16, this.item);
    }

    @Override
    public boolean isProxy() {
        return ImageBrowser.INSTANCE.hasAttribute(24, this.item);
    }

    @Override
    public boolean isRecording() {
        // Media type 2 is the only value that counts as recording here.
        return this.item.getMediaType() == 2;
    }

    @Override
    public String getLabel() {
        EosItem eosItem = this.item;
        int itemKind = eosItem.itemKind;
        // Kind 3 clip or sequence names take the group duration, other movies their own, kind 4
        // its recording time. The rest, and groups with no entry, give null.
        if (itemKind == 3) {
            if (!MediaFileUtils.isCanonClipName(eosItem.fileName) && !MediaFileUtils.isCanonSequenceName(eosItem.fileName)) {
                return eosItem.getMovieDuration();
            }
            // A missing extra info gives the empty string, while a name with no group falls
            // through to null.
            if (eosItem.getExtraInfo() == null) {
                return "";
            }
            HashMap hashMap = ImageBrowser.INSTANCE.movieGroups;
            if (hashMap != null) {
                MovieGroup cameraItemInfo = (MovieGroup) hashMap.get(eosItem.fileName);
                if (cameraItemInfo != null) {
                    // The group's summed duration is shown, not the clip's own getMovieDuration
                    // value.
                    return cameraItemInfo.getDurationText();
                }
            }
        } else if (itemKind == 4) {
            return eosItem.getRecordingTimeText();
        }
        return null;
    }

    @Override
    public String getSubtitle() {
        return AsyncTaskBase.getVideoFormatName(this.item);
    }
}
