/*
 * Shows a detail panel for one media item: its name, date, size, exposure values, movie duration,
 * audio and format labels, and a row of attribute icons. The constructor inflates the layout and
 * binds every child view once. Three setItem overloads each accept a different item model: a list
 * item whose icons come from ImageBrowser attribute checks, a local item whose icons come from
 * LocalImageManager filter checks, and a transfer-history record whose codec and exposure details
 * are read from the file at its source path. Each overload first decides which views are visible
 * and then writes their texts. Views are shared across calls, so any text or image an overload
 * leaves untouched keeps the value from the previous call.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.CameraModels;
import app.camera.ImageItem;
import app.gallery.ImageUtils;
import browser.ImageBrowser;
import app.gallery.LocalImageManager;
import app.gallery.MovieGroup;
import app.media.MediaFileUtils;
import app.tasks.TransferHistoryItem;
import app.task.AsyncTaskBase;
import app.task.DateFormatter;
import app.transfer.AnimationRestarter;
import app.transfer.TransferState;

import com.fenrovex.eos.EosItem;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.fenrovex.ic.ctp.R;

import app.util.LayoutModes;

/**
 * Children are bound once and exposed as public final fields, so outside code can reach them
 * directly, but the next setItem call resets the visibility of almost all of them.
 */
public class MIXImageDetailInfoView extends ConstraintLayout {
    /**
     * In the list-item overload the uploaded icon takes precedence: downloaded shows only while
     * uploaded is invisible.
     */
    public final ImageView downloadedView;
    public final ImageView uploadedView;
    public final ImageView imageEditedView;
    /**
     * metaView and metaEditedView are mutually exclusive in the list and local overloads; when
     * both attributes hold, only the edited icon shows.
     */
    public final ImageView metaView;
    public final ImageView metaEditedView;
    public final TextView  tvText;
    public final ImageView tvImage;
    public final TextView  avText;
    public final ImageView avImage;
    public final TextView  isoText;
    public final ImageView isoImage;
    public final TextView  compText;
    public final ImageView compImage;
    public final TextView  movieDurationText;
    public final TextView  movieAudioChText;
    public final TextView  movieFormatText;
    public final ImageView movieAudioChImage;
    public final ImageView movieDurationImage;
    /**
     * protectView is the only icon switched to GONE rather than INVISIBLE, so in those cases it
     * also gives up its space in the layout.
     */
    public final ImageView protectView;
    public final TextView  dateText;
    public final TextView  nameText;
    public final TextView  fileSizeText;
    public final ImageView movieProxyView;
    public final ImageView movieChunkView;
    public final ImageView movieCodecH264View;
    public final ImageView movieCodecHevcView;
    public final ImageView movieCodecXfAvcView;
    public final ImageView movieCodecXfHevcView;
    public final ImageView ratingImage;
    /**
     * The two record icons are exclusive: the smartphone icon wins whenever it is visible, and the
     * camera icon is then forced invisible.
     */
    public final ImageView recordCameraView;
    public final ImageView recordSmartphoneView;

    /**
     * Two-argument constructor, the form LayoutInflater calls when this view is declared in an XML
     * layout.
     */
    public MIXImageDetailInfoView(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this view as the parent attaches the children directly to this
        // ConstraintLayout; every findViewById below depends on this running first, or the final
        // fields would be null.
        LayoutInflater.from(context).inflate(R.layout.image_detail_info_view, this);

        this.nameText = findViewById(R.id.image_detail_info_name_text);
        this.dateText = findViewById(R.id.image_detail_info_date_text);
        this.fileSizeText = findViewById(R.id.image_detail_info_file_size_text);
        this.tvImage = findViewById(R.id.image_detail_info_tv_image);
        this.tvText = findViewById(R.id.image_detail_info_tv_text);
        this.avImage = findViewById(R.id.image_detail_info_av_image);
        this.avText = findViewById(R.id.image_detail_info_av_text);
        this.isoImage = findViewById(R.id.image_detail_info_iso_image);
        this.isoText = findViewById(R.id.image_detail_info_iso_text);
        this.compImage = findViewById(R.id.image_detail_info_comp_image);
        this.compText = findViewById(R.id.image_detail_info_comp_text);
        this.movieDurationImage = findViewById(R.id.image_detail_info_movie_duration_image);
        this.movieDurationText = findViewById(R.id.image_detail_info_movie_duration_text);
        this.movieAudioChImage = findViewById(R.id.image_detail_info_movie_audio_ch_image);
        this.movieAudioChText = findViewById(R.id.image_detail_info_movie_audio_ch_text);

        this.movieFormatText = findViewById(R.id.image_detail_info_movie_format_text);
        this.ratingImage = findViewById(R.id.image_detail_info_rating_image);
        this.protectView = findViewById(R.id.image_detail_info_protect_view);
        this.imageEditedView = findViewById(R.id.image_detail_info_image_edited_view);
        this.metaView = findViewById(R.id.image_detail_info_meta_view);
        this.metaEditedView = findViewById(R.id.image_detail_info_meta_edited_view);
        this.movieProxyView = findViewById(R.id.image_detail_info_movie_proxy_view);
        this.movieChunkView = findViewById(R.id.image_detail_info_movie_chunk_view);
        this.movieCodecH264View = findViewById(R.id.image_detail_info_movie_codec_h264_view);
        this.movieCodecHevcView = findViewById(R.id.image_detail_info_movie_codec_hevc_view);
        this.movieCodecXfAvcView = findViewById(R.id.image_detail_info_movie_codec_xf_avc_view);
        this.movieCodecXfHevcView = findViewById(R.id.image_detail_info_movie_codec_xf_hevc_view);
        this.recordCameraView = findViewById(R.id.image_detail_info_record_camera_view);
        this.recordSmartphoneView = findViewById(R.id.image_detail_info_record_smartphone_view);
        this.downloadedView = findViewById(R.id.image_detail_info_downloaded_view);
        this.uploadedView = findViewById(R.id.image_detail_info_uploaded_view);
    }

    /**
     * Picks one of three visibility layouts from the media type, the extra info and itemKind, then
     * fills the texts. Example: media type 2 shows only the name, and the text step below skips
     * everything except nameText, so hidden views keep their old text.
     */
    public void setItem(EosItem item) {
        // Media type 2 hides everything except the name; the check before the text step skips all
        // other text updates for this case.
        if(item.getMediaType() == 2) {
            this.nameText.setVisibility(VISIBLE);
            this.dateText.setVisibility(INVISIBLE);
            this.fileSizeText.setVisibility(INVISIBLE);

            this.tvText.setVisibility(INVISIBLE);
            this.tvImage.setVisibility(INVISIBLE);

            this.avText.setVisibility(INVISIBLE);
            this.avImage.setVisibility(INVISIBLE);

            this.isoText.setVisibility(INVISIBLE);
            this.isoImage.setVisibility(INVISIBLE);

            this.compText.setVisibility(INVISIBLE);
            this.compImage.setVisibility(INVISIBLE);

            this.movieDurationImage.setVisibility(INVISIBLE);
            this.movieDurationText.setVisibility(INVISIBLE);

            this.movieAudioChImage.setVisibility(INVISIBLE);
            this.movieAudioChText.setVisibility(INVISIBLE);

            this.movieFormatText.setVisibility(INVISIBLE);
            this.ratingImage.setVisibility(INVISIBLE);
            this.protectView.setVisibility(INVISIBLE);
            this.imageEditedView.setVisibility(INVISIBLE);
            this.metaView.setVisibility(INVISIBLE);
            this.metaEditedView.setVisibility(INVISIBLE);
            this.movieCodecH264View.setVisibility(INVISIBLE);
            this.movieCodecHevcView.setVisibility(INVISIBLE);
            this.movieCodecXfAvcView.setVisibility(INVISIBLE);
            this.movieCodecXfHevcView.setVisibility(INVISIBLE);
            this.movieProxyView.setVisibility(INVISIBLE);
            this.movieChunkView.setVisibility(INVISIBLE);
            this.recordCameraView.setVisibility(INVISIBLE);
            this.recordSmartphoneView.setVisibility(INVISIBLE);
            this.downloadedView.setVisibility(INVISIBLE);
            this.uploadedView.setVisibility(INVISIBLE);

        }  else if (item.getExtraInfo() == null && item.itemKind != 4) {
            // Reached when there is no extra info and itemKind is not 4: name and date are shown,
            // size and all metadata are hidden, and only the protect icon can appear.
            this.nameText.setVisibility(VISIBLE);
            this.dateText.setVisibility(VISIBLE);
            this.fileSizeText.setVisibility(INVISIBLE);
            // 属性アイコン(ファイル属性)
            if (item.isLocked()) {
                this.protectView.setVisibility(VISIBLE);

            } else {
                // GONE frees the icon's space, unlike the INVISIBLE used for the other icons.
                this.protectView.setVisibility(GONE);
            }

            this.tvImage.setVisibility(INVISIBLE);
            this.tvText.setVisibility(INVISIBLE);
            this.avImage.setVisibility(INVISIBLE);
            this.avText.setVisibility(INVISIBLE);
            this.isoImage.setVisibility(INVISIBLE);
            this.isoText.setVisibility(INVISIBLE);
            this.compImage.setVisibility(INVISIBLE);
            this.compText.setVisibility(INVISIBLE);
            this.movieDurationImage.setVisibility(INVISIBLE);
            this.movieDurationText.setVisibility(INVISIBLE);
            this.movieAudioChImage.setVisibility(INVISIBLE);
            this.movieAudioChText.setVisibility(INVISIBLE);
            this.movieFormatText.setVisibility(INVISIBLE);
            this.ratingImage.setVisibility(INVISIBLE);
            this.imageEditedView.setVisibility(INVISIBLE);
            this.metaView.setVisibility(INVISIBLE);
            this.metaEditedView.setVisibility(INVISIBLE);
            this.movieCodecH264View.setVisibility(INVISIBLE);
            this.movieCodecHevcView.setVisibility(INVISIBLE);
            this.movieCodecXfAvcView.setVisibility(INVISIBLE);
            this.movieCodecXfHevcView.setVisibility(INVISIBLE);
            this.movieProxyView.setVisibility(INVISIBLE);
            this.movieChunkView.setVisibility(INVISIBLE);
            this.recordCameraView.setVisibility(INVISIBLE);
            this.recordSmartphoneView.setVisibility(INVISIBLE);
            this.downloadedView.setVisibility(INVISIBLE);
            this.uploadedView.setVisibility(INVISIBLE);
        }
        else {
            // Full layout, reached when extra info exists or itemKind is 4; media type is not 2
            // here, so the text step below always runs after this.
            this.nameText.setVisibility(VISIBLE);
            this.dateText.setVisibility(VISIBLE);
            this.fileSizeText.setVisibility(VISIBLE);

            // Kind 2 enables the exposure block; kinds 2 and 3 together decide whether the rating
            // icon can show.
            boolean isCameraPort = (item.itemKind == 2);
            boolean isVideo = (item.itemKind == 3);

            // For kind 2 the text view shows even when its value is missing, but the icon needs a
            // non-empty value. Example: aperture "" gives a visible avText holding "" and an
            // invisible avImage.
            this.avText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
            this.avImage.setVisibility(isCameraPort && item.getAperture() != null && !item.getAperture().equals("") ? VISIBLE : INVISIBLE);
            this.tvText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
            this.tvImage.setVisibility(isCameraPort && item.getShutterSpeed() != null && !item.getShutterSpeed().equals("") ? VISIBLE : INVISIBLE);
            this.isoText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
            this.isoImage.setVisibility(isCameraPort && item.getIso() != null && !item.getIso().equals("") ? VISIBLE : INVISIBLE);
            this.compText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
            this.compImage.setVisibility(isCameraPort && item.getExposureCompensation() != null && !item.getExposureCompensation().equals("") ? VISIBLE : INVISIBLE);

            // Duration icon and text are toggled together from attribute id 12, so the pair always
            // shares one state.
            this.movieDurationImage.setVisibility(ImageBrowser.INSTANCE.hasAttribute(12, item) ? VISIBLE : INVISIBLE);
            this.movieDurationText.setVisibility(ImageBrowser.INSTANCE.hasAttribute(12, item) ? VISIBLE : INVISIBLE);

            this.movieAudioChImage.setVisibility(ImageBrowser.INSTANCE.hasAttribute(13, item) ? VISIBLE : INVISIBLE);
            this.movieAudioChText.setVisibility(ImageBrowser.INSTANCE.hasAttribute(13, item) ? VISIBLE : INVISIBLE);

            // Rating appears only when CameraModels.isReady(); the same test guards setting its
            // drawable further down, so the icon and its image stay in step.
            if (CameraModels.isReady()) {
                this.ratingImage.setVisibility(isVideo || isCameraPort ? VISIBLE : INVISIBLE);
            } else {
                this.ratingImage.setVisibility(INVISIBLE);
            }
            // 属性アイコン(ファイル属性)
            if (item.isLocked()) {
                this.protectView.setVisibility(VISIBLE);
            } else {
                this.protectView.setVisibility(GONE);
            }
            this.imageEditedView.setVisibility(ImageBrowser.INSTANCE.hasAttribute(14, item) ? VISIBLE : INVISIBLE);
            // If both attributes hold, e.g. hasMeta true and hasMetaEdited true, metaView is
            // INVISIBLE and metaEditedView is VISIBLE.
            boolean hasMeta = ImageBrowser.INSTANCE.hasAttribute(26, item);
            boolean hasMetaEdited = ImageBrowser.INSTANCE.hasAttribute(27, item);
            this.metaView.setVisibility(hasMeta && !hasMetaEdited ? VISIBLE : INVISIBLE);
            this.metaEditedView.setVisibility(hasMetaEdited ? VISIBLE : INVISIBLE);
            // Codec, proxy and chunk icons are checked independently, so more than one can be
            // visible at once if several attributes hold.
            this.movieCodecH264View.setVisibility(ImageBrowser.INSTANCE.hasAttribute(20, item) ? VISIBLE : INVISIBLE);
            this.movieCodecHevcView.setVisibility(ImageBrowser.INSTANCE.hasAttribute(21, item) ? VISIBLE : INVISIBLE);
            this.movieCodecXfAvcView.setVisibility(ImageBrowser.INSTANCE.hasAttribute(22, item) ? VISIBLE : INVISIBLE);
            this.movieCodecXfHevcView.setVisibility(ImageBrowser.INSTANCE.hasAttribute(23, item) ? VISIBLE : INVISIBLE);
            this.movieProxyView.setVisibility(ImageBrowser.INSTANCE.hasAttribute(24, item) ? VISIBLE : INVISIBLE);
            this.movieChunkView.setVisibility(ImageBrowser.INSTANCE.hasAttribute(25, item) ? VISIBLE : INVISIBLE);

            boolean recordImageToPp  = ImageBrowser.INSTANCE.hasAttribute(16, item);
            this.recordSmartphoneView.setVisibility(recordImageToPp ? VISIBLE : INVISIBLE);
            // Reads back the visibility set on the line above, so this line must stay after it;
            // with attributes 16 and 15 both true, only the smartphone icon shows.
            this.recordCameraView.setVisibility(recordSmartphoneView.getVisibility() == VISIBLE ? INVISIBLE : ImageBrowser.INSTANCE.hasAttribute(15, item) ? VISIBLE : INVISIBLE);

            boolean isUploaded = ImageBrowser.INSTANCE.hasAttribute(11, item);
            this.uploadedView.setVisibility(isUploaded ? VISIBLE : INVISIBLE);
            // Like the record pair, depends on uploadedView being set first: uploaded true hides
            // downloaded, whatever attribute 2 says.
            this.downloadedView.setVisibility(uploadedView.getVisibility() == INVISIBLE && ImageBrowser.INSTANCE.hasAttribute(2, item) ? VISIBLE : INVISIBLE);
        }
        // The name is written for every item, including media type 2.
        String fileName = item.fileName;
        this.nameText.setText(fileName);
        if(item.getMediaType() != 2) {
            // Falls back to the import time when there is no shooting time; with neither, the date
            // text becomes an empty string.
            Date shootingTime = item.getShootingTime() != null
                    ? item.getShootingTime()
                    : item.getImportTime();

            String dateText = shootingTime != null
                    ? DateFormatter.formatDateTimeUtc(shootingTime)
                    : "";

            this.dateText.setText(dateText);

            StringBuilder sizeBuilder = new StringBuilder();
            // Non-movie items, and movies without clip or sequence names, show their own size.
            // Clip and sequence movies use their MovieGroup's totalSize instead. If
            // there is no group map or no entry, the text is empty.
            if (item.itemKind != 3
                    || (!MediaFileUtils.isCanonClipName(item.fileName) && !MediaFileUtils.isCanonSequenceName(item.fileName))) {
                // fileSize is unboxed here, so it must be non-null for any item taking this path.
                sizeBuilder.append(ImageUtils.formatFileSize(item.fileSize.longValue()));
                this.fileSizeText.setText(sizeBuilder);
            } else {
                MovieGroup group;
                // The group map is keyed by file name; a null map is treated the same as a missing
                // entry.
                group = (ImageBrowser.INSTANCE.movieGroups != null) ? (MovieGroup) ImageBrowser.INSTANCE.movieGroups.get(item.fileName) : null;
                if (group != null) {
                    ImageUtils.initialize();
                    sizeBuilder.append(ImageUtils.formatFileSize(group.totalSize));
                    this.fileSizeText.setText(sizeBuilder);
                } else {

                    this.fileSizeText.setText(sizeBuilder);
                }
            }

            // Exposure texts are written only for kind 2. Other kinds keep their previous text,
            // but every branch above hides these views unless itemKind is 2.
            if (item.itemKind == 2) {
                String tvStr = item.getShutterSpeed();
                if (tvStr != null && !tvStr.equals("")) {
                    this.tvText.setText(tvStr);
                } else {
                    this.tvText.setText("");
                }
                String avStr = item.getAperture();
                if (avStr != null && !avStr.equals("")) {
                    // Aperture gains an "F" prefix, e.g. "2.8" becomes "F2.8"; an empty value
                    // stays empty, with no bare "F".
                    String formattedAv = "F" + avStr;
                    this.avText.setText(formattedAv);
                } else {
                    this.avText.setText("");
                }
                String isoStr = item.getIso();
                if (isoStr != null && !isoStr.equals("")) {
                    this.isoText.setText(isoStr);
                } else {
                    this.isoText.setText("");
                }
                String compStr = item.getExposureCompensation();
                if (compStr != null && !compStr.equals("")) {
                    this.compText.setText(compStr);
                } else {
                    this.compText.setText("");
                }
            }
            // Duration source by kind: a clip or sequence movie uses its MovieGroup's text, or
            // null if there is no map or entry; any other movie uses its own duration; kind 4 uses
            // the recording time text; all other kinds get null, which is shown as "".
            String movieStr;
            if (item.itemKind == 3) {
                if (MediaFileUtils.isCanonClipName(item.fileName) || MediaFileUtils.isCanonSequenceName(item.fileName)) {
                    movieStr = null;
                    if (ImageBrowser.INSTANCE.movieGroups != null) {
                        MovieGroup group = (MovieGroup) ImageBrowser.INSTANCE.movieGroups.get(item.fileName);
                        if (group != null) {
                            movieStr = group.getDurationText();
                        }
                    }

                } else {
                    movieStr = item.getMovieDuration();
                }
            } else if (item.itemKind == 4) {
                movieStr = item.getRecordingTimeText();
            } else {
                movieStr = null;
            }
            if (movieStr != null) {
                this.movieDurationText.setText(movieStr);
            } else {
                this.movieDurationText.setText("");
            }
            // Whether an audio label exists decides the final visibility of both audio views for
            // every item reaching this step, whatever the attribute check above chose.
            String audioStr = AsyncTaskBase.getAudioChannelLabel(item);
            if (audioStr != null) {
                this.movieAudioChImage.setVisibility(VISIBLE);
                this.movieAudioChText.setVisibility(VISIBLE);
                this.movieAudioChText.setText(audioStr);
            } else {

                this.movieAudioChImage.setVisibility(INVISIBLE);
                this.movieAudioChText.setVisibility(INVISIBLE);
            }
            // Format text is shown only when a format name is returned; in the full layout branch
            // this is the only place its visibility is set.
            String formatStr = AsyncTaskBase.getVideoFormatName(item);
            if (formatStr != null) {
                this.movieFormatText.setVisibility(VISIBLE);
                this.movieFormatText.setText(formatStr);
            } else {
                this.movieFormatText.setVisibility(INVISIBLE);
            }
            // Sets the rating drawable under the same conditions that made ratingImage visible
            // above.
            if (CameraModels.isReady() && (item.itemKind == 3 || item.itemKind == 2)) {
                this.ratingImage.setImageResource(AsyncTaskBase.getRatingDrawableRes(item));
            }
        }
    }

    /**
     * Local items take every visibility from LocalImageManager.matchesFilter with numeric ids.
     * Protect and downloaded are always hidden, audio and format end hidden, and the rating
     * drawable is never set here, so it keeps its earlier image.
     */
    public void setItem(ImageItem imageItem) {
        this.nameText.setVisibility(VISIBLE);
        // The same filter id 1 also decides further down whether the date text is filled or set to
        // "".
        this.dateText.setVisibility(
                LocalImageManager.INSTANCE.matchesFilter(imageItem, 1) ? VISIBLE : INVISIBLE);
        int kind = imageItem.fileType; Date dt = imageItem.shootingDate;
        String displayName = imageItem.fileName;
        // Exposure visibility comes from LayoutModes.isSame(kind, 2), while the exposure text step
        // further down tests kind == 2 directly.
        boolean isCameraPort = LayoutModes.isSame(kind, 2);
        this.fileSizeText.setVisibility(
                LocalImageManager.INSTANCE.matchesFilter(imageItem, 2) ? VISIBLE : INVISIBLE);

        this.avText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
        // aperture, shutterSpeed, iso and exposureCompensation are dereferenced without a null
        // check, so they must be non-null strings here; an empty one hides only the icon.
        this.avImage.setVisibility(isCameraPort && !imageItem.aperture.isEmpty() ? VISIBLE : INVISIBLE);
        this.tvText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
        this.tvImage.setVisibility(isCameraPort && !imageItem.shutterSpeed.isEmpty() ? VISIBLE : INVISIBLE);
        this.isoText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
        this.isoImage.setVisibility(isCameraPort && !imageItem.iso.isEmpty() ? VISIBLE : INVISIBLE);
        this.compText.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
        this.compImage.setVisibility(isCameraPort && !imageItem.exposureCompensation.isEmpty() ? VISIBLE : INVISIBLE);

        // Duration icon and text share filter id 3, the same test that chooses the duration text
        // further down.
        this.movieDurationText.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 3) ? VISIBLE : INVISIBLE);
        this.movieDurationImage.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 3) ? VISIBLE : INVISIBLE);

        this.movieAudioChImage.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 5) ? VISIBLE : INVISIBLE);
        this.movieAudioChText.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 5) ? VISIBLE : INVISIBLE);

        this.ratingImage.setVisibility(isCameraPort ? VISIBLE : INVISIBLE);
        this.protectView.setVisibility(INVISIBLE);
        this.imageEditedView.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 12) ? VISIBLE : INVISIBLE);
        // Same exclusivity as the list overload: the edited state wins over the plain meta state.
        boolean hasMeta = LocalImageManager.INSTANCE.matchesFilter(imageItem, 13);
        boolean hasMetaEdited = LocalImageManager.INSTANCE.matchesFilter(imageItem, 14);
        this.metaView.setVisibility(hasMeta && !hasMetaEdited ? VISIBLE : INVISIBLE);
        this.metaEditedView.setVisibility(hasMetaEdited ? VISIBLE : INVISIBLE);

        this.movieCodecH264View.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 6) ? VISIBLE : INVISIBLE);
        this.movieCodecHevcView.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 7) ? VISIBLE : INVISIBLE);
        this.movieCodecXfAvcView.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 8) ? VISIBLE : INVISIBLE);
        this.movieCodecXfHevcView.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 9) ? VISIBLE : INVISIBLE);
        this.movieProxyView.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 10) ? VISIBLE : INVISIBLE);
        this.movieChunkView.setVisibility(LocalImageManager.INSTANCE.matchesFilter(imageItem, 11) ? VISIBLE : INVISIBLE);

        boolean recordImageToPp  = LocalImageManager.INSTANCE.matchesFilter(imageItem, 15);
        this.recordSmartphoneView.setVisibility(recordImageToPp ? VISIBLE : INVISIBLE);
        // Reads back the smartphone visibility set just above, so the two lines must keep this
        // order.
        this.recordCameraView.setVisibility(recordSmartphoneView.getVisibility() == VISIBLE ? INVISIBLE : LocalImageManager.INSTANCE.matchesFilter(imageItem, 16) ? VISIBLE : INVISIBLE);

        this.downloadedView.setVisibility(INVISIBLE);

        // The uploaded icon shows only when filter 4 matches and the transfer state maps to an
        // icon; a null state or an unmapped ordinal hides it again.
        if (LocalImageManager.INSTANCE.matchesFilter(imageItem, 4)) {
            this.uploadedView.setVisibility(VISIBLE);
            TransferState state = LocalImageManager.resolveTransferState(imageItem, false);
            Integer icon = null;
            if (state != null) {
                // Switches on ordinal(), so reordering TransferState's constants changes which
                // icon each state gets; ordinal 0 and anything above 5 fall to default and hide
                // the view.
                switch (state.ordinal()) {
                    case 1:
                        icon = R.drawable.send_status_waiting;
                        break;
                    case 2:
                        icon = R.drawable.send_status_running_anim;
                        break;
                    case 3:
                        icon = R.drawable.send_status_success;
                        break;
                    case 4:
                        icon = R.drawable.send_status_warning;
                        break;
                    case 5:
                        icon = R.drawable.send_status_skip;
                        break;
                    default:
                        this.uploadedView.setVisibility(INVISIBLE);
                        break;
                }
            } else {
                this.uploadedView.setVisibility(INVISIBLE);
            }
            // icon stays null whenever the view was hidden above, so the image is changed only for
            // a mapped state. The restarter is posted to run later on the view's message queue,
            // after the new drawable is in place.
            if (icon != null) {
                this.uploadedView.setImageResource(icon);
                this.uploadedView.post(new AnimationRestarter(uploadedView, 3));
            }
        } else {
            this.uploadedView.setVisibility(INVISIBLE);
        }

        this.nameText.setText(displayName);
        // Filter 1 false gives ""; kind 4 formats from the display name and date through
        // formatDateTimeOrDefault; any other kind formats the date, or gives "" when it is null.
        this.dateText.setText(LocalImageManager.INSTANCE.matchesFilter(imageItem, 1)
                ? ((kind == 4) ? AsyncTaskBase.formatDateTimeOrDefault(displayName, dt)
                : (dt != null ? DateFormatter.formatDateTimeUtc(dt) : ""))
                : "");
        // Filter 2 false gives ""; clip or sequence names format getFileSize(), while other names
        // format the fileSize field.
        this.fileSizeText.setText(LocalImageManager.INSTANCE.matchesFilter(imageItem, 2)
                ? (MediaFileUtils.isCanonClipName(displayName)
                || MediaFileUtils.isCanonSequenceName(displayName)
                ? new StringBuilder().append(ImageUtils.formatFileSize(imageItem.getFileSize()))
                : new StringBuilder().append(ImageUtils.formatFileSize(imageItem.fileSize)))
                : "");
        // Shutter, ISO and compensation are written as stored; only the aperture gains the "F"
        // prefix, and only when it is not empty.
        if (kind == 2) {
            this.tvText.setText(imageItem.shutterSpeed);
            if (!imageItem.aperture.equals("")) {
                String formattedAv = "F" + imageItem.aperture;
                this.avText.setText(formattedAv);
            } else {
                this.avText.setText("");
            }
            this.isoText.setText(imageItem.iso);
            this.compText.setText(imageItem.exposureCompensation);

        }
        // Filter 3 false gives ""; clip or sequence names format getDuration(); other names go
        // through formatTimeOrDefault with the stored duration and path.
        String movieStr = LocalImageManager.INSTANCE.matchesFilter(imageItem, 3)
                ? ((MediaFileUtils.isCanonClipName(displayName) || MediaFileUtils.isCanonSequenceName(displayName))
                ? AsyncTaskBase.formatDuration(imageItem.getDuration())
                : AsyncTaskBase.formatTimeOrDefault(imageItem.duration, imageItem.path))
                : "";
        this.movieDurationText.setText(movieStr);

        // Audio and format views always end hidden for local items, overriding the filter 5 result
        // set above.
        this.movieAudioChImage.setVisibility(INVISIBLE);
        this.movieAudioChText.setVisibility(INVISIBLE);
        this.movieFormatText.setVisibility(INVISIBLE);
    }

    /**
     * History records use a type from LayoutModes.ordinalOf(status): types 3 to 6 get the duration
     * views, and type 3 alone gets codec detection. Exposure values come from the file's EXIF only
     * when the raw status is 2 or 3. Both the EXIF and duration reads open the file on the calling
     * thread.
     */
    public void setItem(TransferHistoryItem item) {
        this.nameText.setVisibility(VISIBLE);
        this.dateText.setVisibility(VISIBLE);
        this.fileSizeText.setVisibility(VISIBLE);

        int status = item.status;
        String fileName = item.title;
        String path = item.path;
        int type = LayoutModes.ordinalOf(status);
        boolean isVideo = (type == 3 || type == 4
                || type == 5 || type == 6);

        this.movieDurationImage.setVisibility(isVideo ? VISIBLE : INVISIBLE);
        this.movieDurationText.setVisibility(isVideo ? VISIBLE : INVISIBLE);
        // The meta icon here reflects item.isUnreadable(); the edited-meta icon is always hidden.
        this.metaView.setVisibility(item.isUnreadable() ? VISIBLE : INVISIBLE);
        this.metaEditedView.setVisibility(INVISIBLE);
        this.movieAudioChImage.setVisibility(INVISIBLE);
        this.movieAudioChText.setVisibility(INVISIBLE);
        this.movieFormatText.setVisibility(INVISIBLE);
        this.ratingImage.setVisibility(INVISIBLE);
        this.protectView.setVisibility(INVISIBLE);
        this.imageEditedView.setVisibility(INVISIBLE);

        // Collects the final state of the six codec, proxy and chunk icons: each starts false, the
        // switch may set some to true, and one loop applies them all. An icon added here without a
        // default entry would never be reset.
        HashMap<ImageView, Boolean> visibilityMap = new HashMap<>();
        visibilityMap.put(this.movieCodecH264View,    false);
        visibilityMap.put(this.movieCodecHevcView,    false);
        visibilityMap.put(this.movieCodecXfAvcView,   false);
        visibilityMap.put(this.movieCodecXfHevcView,  false);
        visibilityMap.put(this.movieProxyView,        false);
        visibilityMap.put(this.movieChunkView, false);

        // Same value as type above: 3 runs codec detection, 4 to 6 check only the proxy name, and
        // any other value leaves all six icons false.
        switch (LayoutModes.ordinalOf(status)) {
            case 3: {
                // AVC and HEVC each pick a plain or XF icon, chosen by the path's video-name
                // check. Example: an HEVC MIME type with a matching name sets only
                // movieCodecXfHevcView. Any other MIME type sets no codec icon.
                String mime = MediaFileUtils.getVideoMimeType(item.getSourcePath());
                if (mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    if (MediaFileUtils.isCanonVideoName(path)) {
                        visibilityMap.put(this.movieCodecXfAvcView, true);
                    } else {
                        visibilityMap.put(this.movieCodecH264View, true);
                    }
                } else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                    if (MediaFileUtils.isCanonVideoName(path)) {
                        visibilityMap.put(this.movieCodecXfHevcView, true);
                    } else {
                        visibilityMap.put(this.movieCodecHevcView, true);
                    }
                }
                // Proxy comes from the MP4 proxy-name check and chunk from the clip-name check,
                // both applied to path rather than to the source path.
                visibilityMap.put(this.movieProxyView, MediaFileUtils.isProxyMp4Name(path));
                visibilityMap.put(this.movieChunkView, MediaFileUtils.isCanonClipName(path) );
                break;
            }
            case 4:
            case 5:
            case 6: {
                // For types 4 to 6 only the proxy icon can show, using the WAV proxy-name check;
                // all codec icons stay false.
                visibilityMap.put(this.movieProxyView, MediaFileUtils.isProxyWavName(path));
                break;
            }
        }

        for (Map.Entry<ImageView, Boolean> entry : visibilityMap.entrySet()) {
            // The reference comparison works because the stored values are autoboxed through
            // Boolean.valueOf, which returns the shared Boolean.TRUE and Boolean.FALSE instances.
            entry.getKey().setVisibility(entry.getValue() == Boolean.TRUE ? VISIBLE : INVISIBLE);
        }

        this.recordCameraView.setVisibility(INVISIBLE);
        this.recordSmartphoneView.setVisibility(INVISIBLE);
        this.downloadedView.setVisibility(INVISIBLE);
        this.uploadedView.setVisibility(INVISIBLE);

        // An empty title falls back to the path; title must be non-null, since isEmpty() is called
        // on it.
        String displayName = (fileName.isEmpty()) ? path : fileName;
        this.nameText.setText(displayName);

        Date datetime = item.createdDate;
        // Created date, or "" when there is none.
        String dateText = (datetime != null) ? DateFormatter.formatDateTimeUtc(datetime) : "";
        this.dateText.setText(dateText);

        String fileSize = ImageUtils.formatFileSize(item.fileSize);
        this.fileSizeText.setText(fileSize);

        // Tests the raw status rather than the type. A failure part way through keeps the values
        // read so far: if getFNumber throws after the exposure time was read, tv keeps its text
        // while av, iso and ev stay "".
        if (status == 2 || status == 3) {
            String av = "", tv = "", iso = "", ev = "";
            try {
                File file = new File(item.getSourcePath());
                ExifInterface ex = new ExifInterface(file);

                tv = MediaFileUtils.getExposureTimeText(ex);
                av = MediaFileUtils.getFNumber(ex);
                iso = MediaFileUtils.getIsoSpeed(ex);
                ev = MediaFileUtils.getExposureBias(ex);
            } catch (Exception ignored) {}

            // ExposureTime, FNumber, ISOSpeedRatings または ExposureBiasValue が
            // 取得できない場合はアイコンを表示しない
            this.tvImage.setVisibility(tv.isEmpty() ? INVISIBLE : VISIBLE);
            this.tvText.setText(tv);

            this.avImage.setVisibility(av.isEmpty() ? INVISIBLE : VISIBLE);
            if (!av.isEmpty()) {
                // The prefix is added only after the icon's visibility was decided from the raw
                // value, so an empty aperture never becomes "F".
                av = "F" + av;
            }
            this.avText.setText(av);

            this.isoImage.setVisibility(iso.isEmpty() ? INVISIBLE : VISIBLE);
            this.isoText.setText(iso);

            this.compImage.setVisibility(ev.isEmpty() ? INVISIBLE : VISIBLE);
            this.compText.setText(ev);
        } else {
            // Other statuses clear all four texts and hide their icons; this overload never
            // changes the visibility of the text views themselves.
            this.tvImage.setVisibility(INVISIBLE);
            this.tvText.setText("");

            this.avImage.setVisibility(INVISIBLE);
            this.avText.setText("");

            this.isoImage.setVisibility(INVISIBLE);
            this.isoText.setText("");

            this.compImage.setVisibility(INVISIBLE);
            this.compText.setText("");
        }

        // Recomputed from the same status, so this has the same value as type above; the same four
        // types get a duration read from the source file.
        type = LayoutModes.ordinalOf(status);
        if (type == 3 || type == 4
                || type == 5 || type == 6) {
            // Duration is read from the file at the source path, not from any value stored in the
            // record.
            String duration = MediaFileUtils.getDurationString(item.getSourcePath());
            this.movieDurationText.setText(duration);
        } else {
            this.movieDurationText.setText("");
        }

    }

}
