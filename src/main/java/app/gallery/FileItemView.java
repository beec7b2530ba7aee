/*
 * Base list-row view that shows a name, date, size and detail line plus lock and status icons for
 * three kinds of source: a camera item, a local ImageItem, or a transfer history entry. Each
 * setItem overload first decides which views are visible and then fills the texts, writing an
 * empty string where there is no value so a reused row drops its previous text. The seven view
 * fields are not assigned in this class, so they must be set before any setItem call. Sizes are
 * formatted through ImageUtils.formatFileSize and dates through DateFormatter.formatDateTimeUtc.
 */
package app.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Date;
import java.util.HashMap;

import app.camera.ImageItem;
import browser.ImageBrowser;
import app.tasks.TransferHistoryItem;
import app.media.MediaFileUtils;
import app.task.AsyncTaskBase;
import app.task.DateFormatter;
import app.transfer.AnimationRestarter;
import app.transfer.TransferState;
import app.util.LayoutModes;
import com.fenrovex.eos.EosItem;
import jp.co.fenrovex.ic.ctp.R;

public abstract class FileItemView extends ConstraintLayout {
    public TextView dateText;
    public TextView detailText;
    public LinearLayout infoLayout;
    public TextView nameText;
    public ImageView lockIcon;
    public ImageView statusIcon;
    public TextView sizeText;

    public FileItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Three layouts are chosen: media type 2 shows only the name; an item with no extra info that
     * is not kind 4 shows name and date; everything else shows name, date and size, with the info
     * row and icons driven by browser attributes 12, 11 and 2.
     */
    public void setItem(EosItem eosItem) {
        if (eosItem.getMediaType() == 2) {
            this.nameText.setVisibility(View.VISIBLE);
            this.dateText.setVisibility(View.INVISIBLE);
            this.sizeText.setVisibility(View.INVISIBLE);
            this.infoLayout.setVisibility(View.INVISIBLE);
            this.lockIcon.setVisibility(View.GONE);
            this.statusIcon.setVisibility(View.GONE);
        } else if (eosItem.getExtraInfo() == null && eosItem.itemKind != 4) {
            this.nameText.setVisibility(View.VISIBLE);
            this.dateText.setVisibility(View.VISIBLE);
            this.sizeText.setVisibility(View.INVISIBLE);
            this.infoLayout.setVisibility(View.INVISIBLE);
            this.lockIcon.setVisibility(View.GONE);
            this.statusIcon.setVisibility(View.GONE);
        } else {
            this.nameText.setVisibility(View.VISIBLE);
            this.dateText.setVisibility(View.VISIBLE);
            this.sizeText.setVisibility(View.VISIBLE);
            View findViewById = this.infoLayout;
            ImageBrowser imageBrowser = ImageBrowser.INSTANCE;
            findViewById.setVisibility(imageBrowser.hasAttribute(12, eosItem) ? View.VISIBLE : View.INVISIBLE);
            this.statusIcon.setVisibility(imageBrowser.hasAttribute(11, eosItem) ? View.VISIBLE : View.GONE);
            // Lock and status icons never show together: the lock is considered only when
            // attribute 11 left the status icon gone.
            if (this.statusIcon.getVisibility() == View.GONE) {
                this.lockIcon.setVisibility(imageBrowser.hasAttribute(2, eosItem) ? View.VISIBLE : View.GONE);
            } else {
                this.lockIcon.setVisibility(View.GONE);
            }
        }
        String str = eosItem.fileName;
        this.nameText.setText(str);
        // Media type 2 stops after the name, leaving the hidden date, size and detail texts
        // unchanged.
        if (eosItem.getMediaType() == 2) {
            return;
        }
        Date date;
        // Shooting time wins over import time; if both are null the date text is empty.
        if (eosItem.getShootingTime() != null) {
            date = eosItem.getShootingTime();
        } else {
            date = eosItem.getImportTime();
        }
        String str2 = date != null ? DateFormatter.formatDateTimeUtc(date) : "";
        this.dateText.setText(str2);
        StringBuilder sb = new StringBuilder();
        // For kind 3 with a clip or sequence file name, the size comes from the movie group stored
        // under that file name; with no group map or no entry the size is empty. Other items use
        // fileSize, which is unboxed and so must be non-null.
        if (eosItem.itemKind == 3 && (MediaFileUtils.isCanonClipName(eosItem.fileName) || MediaFileUtils.isCanonSequenceName(eosItem.fileName))) {
            HashMap hashMap = ImageBrowser.INSTANCE.movieGroups;
            MovieGroup itemInfo;
            if (hashMap != null && (itemInfo = (MovieGroup) hashMap.get(eosItem.fileName)) != null) {
                ImageUtils.initialize();
                str2 = ImageUtils.formatFileSize(itemInfo.totalSize);
            } else {
                str2 = "";
            }
            this.sizeText.setText(sb.append(str2));
        } else {
            this.sizeText.setText(sb.append(ImageUtils.formatFileSize(eosItem.fileSize.longValue())));
        }
        // Detail text: kind 3 gets a duration (the group's for clip or sequence names, else the
        // item's own), kind 4 gets its recording time, and other kinds get an empty string.
        int i = eosItem.itemKind;
        String str3 = null;
        if (i == 3) {
            if (MediaFileUtils.isCanonClipName(eosItem.fileName) || MediaFileUtils.isCanonSequenceName(eosItem.fileName)) {
                HashMap hashMap2 = ImageBrowser.INSTANCE.movieGroups;
                if (hashMap2 != null) {
                    MovieGroup cameraItemInfo = (MovieGroup) hashMap2.get(eosItem.fileName);
                    if (cameraItemInfo != null) {
                        str3 = cameraItemInfo.getDurationText();
                    }
                }
            } else {
                str3 = eosItem.getMovieDuration();
            }
        } else if (i == 4) {
            str3 = eosItem.getRecordingTimeText();
        }
        if (str3 != null) {
            this.detailText.setText(str3);
        } else {
            this.detailText.setText("");
        }
    }

    /**
     * LocalImageManager.matchesFilter codes 1 to 4 gate the date, size, info row and status icon
     * in turn; the lock icon is always gone for local images.
     */
    public void setItem(app.camera.ImageItem imageItem) {
        this.nameText.setVisibility(View.VISIBLE);
        View findViewById = this.dateText;
        LocalImageManager localImageManager = LocalImageManager.INSTANCE;
        findViewById.setVisibility(localImageManager.matchesFilter(imageItem, 1) ? View.VISIBLE : View.INVISIBLE);
        this.sizeText.setVisibility(localImageManager.matchesFilter(imageItem, 2) ? View.VISIBLE : View.INVISIBLE);
        this.infoLayout.setVisibility(localImageManager.matchesFilter(imageItem, 3) ? View.VISIBLE : View.INVISIBLE);
        this.lockIcon.setVisibility(View.GONE);
        Integer valueOf = null;
        if (localImageManager.matchesFilter(imageItem, 4)) {
            // The icon is made visible before the state is known, so ordinal 0, unknown ordinals
            // and a null state must hide it again.
            this.statusIcon.setVisibility(View.VISIBLE);
            TransferState resolveTransferState = LocalImageManager.resolveTransferState(imageItem, false);
            if (resolveTransferState != null) {
                switch (resolveTransferState.ordinal()) {
                    case 0:
                        this.statusIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        valueOf = R.drawable.send_status_waiting;
                        break;
                    case 2:
                        valueOf = R.drawable.send_status_running_anim;
                        break;
                    case 3:
                        valueOf = R.drawable.send_status_success;
                        break;
                    case 4:
                        valueOf = R.drawable.send_status_warning;
                        break;
                    case 5:
                        valueOf = R.drawable.send_status_skip;
                        break;
                    default:
                        this.statusIcon.setVisibility(View.GONE);
                        break;
                }
                if (valueOf != null) {
                    this.statusIcon.setImageResource(valueOf);
                    final ImageView imageView = this.statusIcon;
                    // The restarter is posted to the icon, so it runs after this call returns,
                    // with the new drawable already set.
                    imageView.post(new AnimationRestarter(imageView, 2));
                }
            } else {
                this.statusIcon.setVisibility(View.GONE);
            }
        } else {
            this.statusIcon.setVisibility(View.GONE);
        }
        String str = imageItem.fileName;
        Date date = imageItem.date;
        this.nameText.setText(str);
        String str2 = "";
        if (localImageManager.matchesFilter(imageItem, 1)) {
            // File type 4 formats through formatDateTimeOrDefault with the name and date, which
            // runs even when date is null; other types need a non-null date, else the text stays
            // empty.
            if (imageItem.fileType == 4) {
                str2 = AsyncTaskBase.formatDateTimeOrDefault(str, date);
            } else if (date != null) {
                str2 = DateFormatter.formatDateTimeUtc(date);
            }
        }
        this.dateText.setText(str2);
        if (localImageManager.matchesFilter(imageItem, 2)) {
            StringBuilder sb = new StringBuilder();
            // Clip or sequence names show the total size from getTotalSize; other files show their
            // own fileSize.
            if (MediaFileUtils.isCanonClipName(str) || MediaFileUtils.isCanonSequenceName(str)) {
                sb.append(ImageUtils.formatFileSize(imageItem.getTotalSize()));
            } else {
                sb.append(ImageUtils.formatFileSize(imageItem.fileSize));
            }
            this.sizeText.setText(sb);
        } else {
            this.sizeText.setText("");
        }
        if (localImageManager.matchesFilter(imageItem, 3)) {
            // Clip or sequence names take their duration from clip info; others format the stored
            // duration, with the path also passed in.
            this.detailText.setText((MediaFileUtils.isCanonClipName(str) || MediaFileUtils.isCanonSequenceName(str)) ? AsyncTaskBase.formatDuration(imageItem.getClipInfo()) : AsyncTaskBase.formatTimeOrDefault(imageItem.duration, imageItem.path));
        } else {
            this.detailText.setText("");
        }
    }

    public void setItem(TransferHistoryItem transferHistoryItem) {
        this.nameText.setVisibility(View.VISIBLE);
        this.dateText.setVisibility(View.VISIBLE);
        this.sizeText.setVisibility(View.VISIBLE);
        int i = transferHistoryItem.status;
        String str = transferHistoryItem.title;
        // The status category from LayoutModes.ordinalOf decides both the info row and the detail
        // text: only categories 3 to 6 show the info row and read a duration from the source path.
        int category = LayoutModes.ordinalOf(i);
        if (!(category == 3 || category == 4 || category == 5 || category == 6)) {
            this.infoLayout.setVisibility(View.INVISIBLE);
        } else {
            this.infoLayout.setVisibility(View.VISIBLE);
        }
        this.lockIcon.setVisibility(View.GONE);
        this.statusIcon.setVisibility(View.GONE);
        // An empty title falls back to the entry's path; title must be non-null because isEmpty is
        // called on it.
        if (str.isEmpty()) {
            str = transferHistoryItem.path;
        }
        this.nameText.setText(str);
        Date date = transferHistoryItem.createdDate;
        String formattedDate = date != null ? DateFormatter.formatDateTimeUtc(date) : "";
        this.dateText.setText(formattedDate);
        String formattedSize = ImageUtils.formatFileSize(transferHistoryItem.fileSize);
        this.sizeText.setText(formattedSize);
        int category2 = LayoutModes.ordinalOf(transferHistoryItem.status);
        String str2 = null;
        if (category2 == 3 || category2 == 4 || category2 == 5 || category2 == 6) {
            str2 = MediaFileUtils.getDurationString(transferHistoryItem.getSourcePath());
        }
        if (str2 != null) {
            this.detailText.setText(str2);
        } else {
            this.detailText.setText("");
        }
    }
}
