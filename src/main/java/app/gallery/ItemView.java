/*
 * Sets the visibility and text of a gallery thumbnail cell's exposure labels, info line, lock and
 * type icons, and format badges. Three setItem overloads fill the same subviews from different
 * sources: a camera EosItem through ImageBrowser attribute checks, a local ImageItem through
 * LocalImageManager filter checks, and a TransferHistoryItem through file-name tests and EXIF read
 * from its source file. Each overload gives every badge a visibility on every call, so a reused
 * cell does not keep badges from its previous item. The view fields are not assigned here, so they
 * must be set before any setItem call.
 */
package app.gallery;

import android.content.Context;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.CameraModels;
import app.camera.ImageItem;
import browser.ImageBrowser;
import app.media.MediaFileUtils;
import app.task.AsyncTaskBase;
import app.tasks.TransferHistoryItem;
import com.fenrovex.eos.EosItem;
import app.util.LayoutModes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * サムネに表示するテキスト、アイコン、バッジの表示制御をします。<br>
 */
public abstract class ItemView extends ConstraintLayout {

    /** 撮影情報のアイコン */
    public ImageView infoIcon;
    /** 撮影情報の文字列 */
    public TextView infoText;
    /**
     * Shows the video format name in the EosItem overload. The other two overloads always hide it.
     */
    public TextView extraText;
    /** 種別を表すアイコン */
    public ImageView typeIcon;
    /** ロックを表すアイコン */
    public ImageView lockIcon;
    /**
     * Shown for attribute 14 of an EosItem or filter 12 of an ImageItem. Always hidden for
     * transfer history items.
     */
    public ImageView badgeIcon;
    /** RAWを表すアイコン */
    public ImageView rawBadge;
    /** JPEGを表すアイコン */
    public ImageView jpegBadge;
    /**
     * Shown for attribute 24 or filter 10. For transfer history items it follows the proxy WAV or
     * proxy MP4 file-name test on the path.
     */
    public ImageView hdrBadge;
    /**
     * Shown for attribute 25 or filter 11. For transfer history video it follows the clip
     * file-name test on the path.
     */
    public ImageView ppBadge;
    /** AVCを表すアイコン */
    public ImageView avcBadge;
    /** HEVCを表すアイコン */
    public ImageView hevcBadge;
    /** AVC HDRを表すアイコン */
    public ImageView avcHdrBadge;
    /** HEVC HDRを表すアイコン */
    public ImageView hevcHdrBadge;
    /**
     * Shown only while badgeOne is not visible, so after any setItem at most one of the two is
     * visible.
     */
    public ImageView badgeTwo;
    /**
     * Decided before badgeTwo in every overload, and badgeTwo reads its visibility, so it takes
     * precedence.
     */
    public ImageView badgeOne;
    /** シャッタースピードのアイコン */
    public ImageView titleIcon;
    /** シャッタースピードの文字列 */
    public TextView titleText;
    /** F値のアイコン */
    public ImageView fNumberIcon;
    /** F値の文字列 */
    public TextView fNumberText;
    /** 上位のアイコン */
    public ImageView extraIcon1;
    /** 上位の文字列 */
    public TextView extraText1;
    /** 下位のアイコン */
    public ImageView extraIcon2;
    /** 下位の文字列 */
    public TextView extraText2;

    /**
     * EOSのthumbItemから各表示アイテムの表示状態を設定する
     * @param item EOSから読み込んだthumbItem（カメラ内サムネ）
     */
    public void setItem(EosItem item) {

        // Media type 2 hides every indicator, including the lock. The text step further down is
        // also skipped for this type, so the labels keep their earlier text behind hidden views.
        if (item.getMediaType() == 2) {

            titleText.setVisibility(View.INVISIBLE);        // シャッタースピードの文字列
            titleIcon.setVisibility(View.INVISIBLE);        // シャッタースピードのアイコン
            fNumberText.setVisibility(View.INVISIBLE);      // F値文字列
            fNumberIcon.setVisibility(View.INVISIBLE);      // F値アイコン
            extraText2.setVisibility(View.INVISIBLE);       // 下位文字列
            extraIcon2.setVisibility(View.INVISIBLE);       // 下位アイコン
            extraText1.setVisibility(View.INVISIBLE);       // 上位文字列
            extraIcon1.setVisibility(View.INVISIBLE);       // 上位アイコン
            infoIcon.setVisibility(View.INVISIBLE);         // 撮影情報のアイコン
            infoText.setVisibility(View.INVISIBLE);         // 撮影情報の文字列
            extraText.setVisibility(View.INVISIBLE);
            typeIcon.setVisibility(View.INVISIBLE);
            lockIcon.setVisibility(View.INVISIBLE);
            badgeIcon.setVisibility(View.INVISIBLE);
            rawBadge.setVisibility(View.INVISIBLE);
            jpegBadge.setVisibility(View.INVISIBLE);
            avcBadge.setVisibility(View.INVISIBLE);
            hevcBadge.setVisibility(View.INVISIBLE);
            avcHdrBadge.setVisibility(View.INVISIBLE);
            hevcHdrBadge.setVisibility(View.INVISIBLE);
            hdrBadge.setVisibility(View.INVISIBLE);
            ppBadge.setVisibility(View.INVISIBLE);
            badgeTwo.setVisibility(View.INVISIBLE);
            badgeOne.setVisibility(View.INVISIBLE);

        } else {

            // Without extra info, any item other than kind 4 shows only its lock state, and all
            // labels and badges are hidden. Kind 4, or any item with extra info, goes to the full
            // branch.
            if ((item.getExtraInfo()) == null && item.itemKind != 4) {
                if (item.isLocked()) {
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    // GONE lets the ConstraintLayout reclaim the lock's space. Every other
                    // indicator in this method only becomes INVISIBLE and keeps its slot.
                    lockIcon.setVisibility(View.GONE);
                }
                titleIcon.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                fNumberIcon.setVisibility(View.INVISIBLE);
                fNumberText.setVisibility(View.INVISIBLE);
                extraIcon2.setVisibility(View.INVISIBLE);
                extraText2.setVisibility(View.INVISIBLE);
                extraIcon1.setVisibility(View.INVISIBLE);
                extraText1.setVisibility(View.INVISIBLE);
                infoIcon.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                extraText.setVisibility(View.INVISIBLE);
                typeIcon.setVisibility(View.INVISIBLE);
                badgeIcon.setVisibility(View.INVISIBLE);
                rawBadge.setVisibility(View.INVISIBLE);
                jpegBadge.setVisibility(View.INVISIBLE);
                avcBadge.setVisibility(View.INVISIBLE);
                hevcBadge.setVisibility(View.INVISIBLE);
                avcHdrBadge.setVisibility(View.INVISIBLE);
                hevcHdrBadge.setVisibility(View.INVISIBLE);
                hdrBadge.setVisibility(View.INVISIBLE);
                ppBadge.setVisibility(View.INVISIBLE);
                badgeTwo.setVisibility(View.INVISIBLE);
                badgeOne.setVisibility(View.INVISIBLE);
            }
            else {
                // Kind 2 turns on the four exposure labels. Kind 3 only counts toward the type
                // icon further down.
                boolean visibility = false;
                if (item.itemKind == 2) {
                    visibility = true;
                }
                boolean visibilityMovie = false;
                if (item.itemKind == 3) {
                    visibilityMovie = true;
                }
                // Each label is shown for kind 2 even when its value is empty, but its icon also
                // needs a non-empty value. An empty aperture therefore leaves a visible blank
                // label with no icon.
                if (visibility) {
                    fNumberText.setVisibility(View.VISIBLE);
                } else {
                    fNumberText.setVisibility(View.INVISIBLE);
                }
                if (visibility && item.getAperture() != null && !item.getAperture().isEmpty()) {
                    fNumberIcon.setVisibility(View.VISIBLE);
                } else {
                    fNumberIcon.setVisibility(View.INVISIBLE);
                }
                if (visibility) {
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.INVISIBLE);
                }
                if (visibility && item.getShutterSpeed() != null && !item.getShutterSpeed().isEmpty()) {
                    titleIcon.setVisibility(View.VISIBLE);
                } else {
                    titleIcon.setVisibility(View.INVISIBLE);
                }
                if (visibility) {
                    extraText2.setVisibility(View.VISIBLE);
                } else {
                    extraText2.setVisibility(View.INVISIBLE);
                }
                if (visibility && item.getIso() != null && !item.getIso().isEmpty()) {
                    extraIcon2.setVisibility(View.VISIBLE);
                } else {
                    extraIcon2.setVisibility(View.INVISIBLE);
                }
                if (visibility) {
                    extraText1.setVisibility(View.VISIBLE);
                } else {
                    extraText1.setVisibility(View.INVISIBLE);
                }
                if (visibility && item.getExposureCompensation() != null && !item.getExposureCompensation().isEmpty()) {
                    extraIcon1.setVisibility(View.VISIBLE);
                } else {
                    extraIcon1.setVisibility(View.INVISIBLE);
                }
                // Attribute 13 sets the info icon and text here, but the audio-channel step
                // further down overrides both for every item that reaches this branch.
                if (ImageBrowser.INSTANCE.hasAttribute(13, item)) {
                    infoIcon.setVisibility(View.VISIBLE);
                } else {
                    infoIcon.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(13, item)) {
                    infoText.setVisibility(View.VISIBLE);
                } else {
                    infoText.setVisibility(View.INVISIBLE);
                }
                boolean typeIconFlg = false;
                if (visibility) {
                    typeIconFlg = true;
                }
                if (visibilityMovie) {
                    typeIconFlg = true;
                }
                // The type icon shows only for kinds 2 and 3, and only once CameraModels reports
                // ready. Its drawable is set later under the same conditions.
                if (CameraModels.isReady()) {
                    if (typeIconFlg) {
                        typeIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        typeIcon.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    typeIcon.setVisibility(View.INVISIBLE);
                }
                if (item.isLocked()) {
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    lockIcon.setVisibility(View.GONE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(14, item)) {
                    badgeIcon.setVisibility(View.VISIBLE);
                } else {
                    badgeIcon.setVisibility(View.INVISIBLE);
                }
                boolean rawGalleryFlg = false;
                if (ImageBrowser.INSTANCE.hasAttribute(26, item)) {
                    rawGalleryFlg = true;
                }
                boolean jpegGalleryFlg = false;
                if (ImageBrowser.INSTANCE.hasAttribute(27, item)) {
                    jpegGalleryFlg = true;
                }
                // The RAW badge needs attribute 26 without 27. When both hold, only the JPEG badge
                // shows.
                if (rawGalleryFlg && !jpegGalleryFlg) {
                    rawBadge.setVisibility(View.VISIBLE);
                } else {
                    rawBadge.setVisibility(View.INVISIBLE);
                }
                if (jpegGalleryFlg) {
                    jpegBadge.setVisibility(View.VISIBLE);
                } else {
                    jpegBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(20, item)) {
                    avcBadge.setVisibility(View.VISIBLE);
                } else {
                    avcBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(21, item)) {
                    hevcBadge.setVisibility(View.VISIBLE);
                } else {
                    hevcBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(22, item)) {
                    avcHdrBadge.setVisibility(View.VISIBLE);
                } else {
                    avcHdrBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(23, item)) {
                    hevcHdrBadge.setVisibility(View.VISIBLE);
                } else {
                    hevcHdrBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(24, item)) {
                    hdrBadge.setVisibility(View.VISIBLE);
                } else {
                    hdrBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(25, item)) {
                    ppBadge.setVisibility(View.VISIBLE);
                } else {
                    ppBadge.setVisibility(View.INVISIBLE);
                }
                if (ImageBrowser.INSTANCE.hasAttribute(16, item)) {
                    badgeOne.setVisibility(View.VISIBLE);
                } else {
                    badgeOne.setVisibility(View.INVISIBLE);
                }
                // When badgeOne is visible, badgeTwo is hidden without attribute 15 being checked.
                if (badgeOne.getVisibility() == View.VISIBLE) {
                    badgeTwo.setVisibility(View.INVISIBLE);
                } else {
                    if (ImageBrowser.INSTANCE.hasAttribute(15, item)) {
                        badgeTwo.setVisibility(View.VISIBLE);
                    } else {
                        badgeTwo.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        // The text step runs after the visibility step for any media type other than 2, whichever
        // branch above was taken.
        EosItem thumbItem = item;

        if (thumbItem.getMediaType() != 2) {

            // Only kind 2 gets exposure text written. Other kinds keep earlier text, although
            // their labels were hidden above.
            if (thumbItem.itemKind == 2) {

                String shutterSpeed = thumbItem.getShutterSpeed();
                if (shutterSpeed != null && !shutterSpeed.isEmpty()) {
                    titleText.setText(shutterSpeed);
                } else {
                    titleText.setText("");
                }

                // F値
                if (thumbItem.getAperture() != null && !thumbItem.getAperture().isEmpty()) {
                    // The aperture gets an F prefix, so 2.8 is shown as F2.8.
                    String fNumber = "F" + thumbItem.getAperture();
                    fNumberText.setText(fNumber);
                } else {
                    fNumberText.setText("");
                }

                // ISO
                String iso = thumbItem.getIso();
                if (iso != null && !iso.isEmpty()) {
                    extraText2.setText(iso);
                } else {
                    extraText2.setText("");
                }

                // 露出補正値
                String exposureCompensation = thumbItem.getExposureCompensation();
                if (exposureCompensation != null && !exposureCompensation.isEmpty()) {
                    extraText1.setText(exposureCompensation);
                } else {
                    extraText1.setText("");
                }
            }

            // A non-null label shows the info icon and text and replaces the attribute 13 result
            // from above. A null label hides both.
            String infoText = AsyncTaskBase.getAudioChannelLabel(thumbItem);

            if (infoText != null) {
                // ーーー情報表示がある場合ーーー

                // アイコンを表示切替
                infoIcon.setVisibility(VISIBLE);

                // テキストを表示切替
                this.infoText.setVisibility(VISIBLE);

                // テキストを設定
                this.infoText.setText(infoText);
            } else {
                // ーーー情報表示がない場合ーーー

                // アイコンを表示切替
                infoIcon.setVisibility(INVISIBLE);

                // テキストを表示切替
                this.infoText.setVisibility(INVISIBLE);
            }

            // This can also show extraText for items from the no-extra-info branch, which hid it
            // earlier.
            String etcText = AsyncTaskBase.getVideoFormatName(thumbItem);
            if (etcText != null) {
                // ーーー説明文表示がある場合ーーー
                // テキストを表示
                this.extraText.setVisibility(VISIBLE);
                // テキストを設定
                this.extraText.setText(etcText);
            } else {
                // ・・・説明文表示がない場合・・・
                this.extraText.setVisibility(INVISIBLE);
            }
            if (CameraModels.isReady()) {

                if (thumbItem.itemKind == 3 || thumbItem.itemKind == 2) {

                    // The drawable comes from the item. When CameraModels is not ready, the icon
                    // keeps its previous drawable, but it was hidden above in that case.
                    int imgId = AsyncTaskBase.getRatingDrawableRes(thumbItem);

                    typeIcon.setImageResource(imgId);
                }
            }
        }
    }

    /**
     * 参照設定済みのThumbViewパラーメータにLocalImageManagerからフィルター値を設定する<br>
     * @param item　参照設定済みのThumbViewパラーメータ
     */
    public void setItem(final ImageItem item) {

        // Only a fileType matching 2 through LayoutModes.isSame turns on the exposure labels and
        // the type icon. All four string fields must be non-null, because isEmpty is called on
        // them.
        boolean visibility = false;
        if (LayoutModes.isSame(item.fileType, 2)) {
            visibility = true;
        }
        if (visibility) {
            fNumberText.setVisibility(View.VISIBLE);
        }
        else {
            fNumberText.setVisibility(View.INVISIBLE);
        }
        if (visibility && !item.aperture.isEmpty()) {
            fNumberIcon.setVisibility(View.VISIBLE);
        }
        else {
            fNumberIcon.setVisibility(View.INVISIBLE);
        }
        if (visibility) {
            titleText.setVisibility(View.VISIBLE);
        }
        else {
            titleText.setVisibility(View.INVISIBLE);
        }
        if (visibility && !item.shutterSpeed.isEmpty()) {
            titleIcon.setVisibility(View.VISIBLE);
        }
        else {
            titleIcon.setVisibility(View.INVISIBLE);
        }
        if (visibility) {
            extraText2.setVisibility(View.VISIBLE);
        }
        else {
            extraText2.setVisibility(View.INVISIBLE);
        }
        if (visibility && !item.iso.isEmpty()) {
            extraIcon2.setVisibility(View.VISIBLE);
        }
        else {
            extraIcon2.setVisibility(View.INVISIBLE);
        }
        if (visibility) {
            extraText1.setVisibility(View.VISIBLE);
        }
        else {
            extraText1.setVisibility(View.INVISIBLE);
        }
        if (visibility && !item.exposureCompensation.isEmpty()) {
            extraIcon1.setVisibility(View.VISIBLE);
        }
        else {
            extraIcon1.setVisibility(View.INVISIBLE);
        }
        // Filter 5 shows the info icon and text here, but the end of the method hides both again,
        // so they never stay visible for an ImageItem.
        if (LocalImageManager.INSTANCE.matchesFilter(item, 5)) {
            infoIcon.setVisibility(View.VISIBLE);
        }
        else {
            infoIcon.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 5)) {
            infoText.setVisibility(View.VISIBLE);
        }
        else {
            infoText.setVisibility(View.INVISIBLE);
        }
        if (visibility) {
            typeIcon.setVisibility(View.VISIBLE);
        }
        else {
            typeIcon.setVisibility(View.INVISIBLE);
        }
        // Local items never show the lock, and it stays INVISIBLE rather than GONE, so it keeps
        // its layout slot.
        lockIcon.setVisibility(View.INVISIBLE);
        if (LocalImageManager.INSTANCE.matchesFilter(item, 12)) {
            badgeIcon.setVisibility(View.VISIBLE);
        }
        else {
            badgeIcon.setVisibility(View.INVISIBLE);
        }
        boolean visibilityRaw = false;
        if (LocalImageManager.INSTANCE.matchesFilter(item, 13)) {
            visibilityRaw = true;
        }
        boolean visibilityJpeg = false;
        if (LocalImageManager.INSTANCE.matchesFilter(item, 14)) {
            visibilityJpeg = true;
        }
        // The RAW badge needs filter 13 without 14. When both hold, only the JPEG badge shows.
        if (visibilityRaw && !visibilityJpeg) {
            rawBadge.setVisibility(View.VISIBLE);
        }
        else {
            rawBadge.setVisibility(View.INVISIBLE);
        }
        if (visibilityJpeg) {
            jpegBadge.setVisibility(View.VISIBLE);
        }
        else {
            jpegBadge.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 6)) {
            avcBadge.setVisibility(View.VISIBLE);
        }
        else {
            avcBadge.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 7)) {
            hevcBadge.setVisibility(View.VISIBLE);
        }
        else {
            hevcBadge.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 8)) {
            avcHdrBadge.setVisibility(View.VISIBLE);
        }
        else {
            avcHdrBadge.setVisibility(View.INVISIBLE);
        }

        if (LocalImageManager.INSTANCE.matchesFilter(item, 9)) {
            hevcHdrBadge.setVisibility(View.VISIBLE);
        }
        else {
            hevcHdrBadge.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 10)){
            hdrBadge.setVisibility(View.VISIBLE);
        }
        else {
            hdrBadge.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 11)){
            ppBadge.setVisibility(View.VISIBLE);
        }
        else {
            ppBadge.setVisibility(View.INVISIBLE);
        }
        if (LocalImageManager.INSTANCE.matchesFilter(item, 15)) {
            badgeOne.setVisibility(View.VISIBLE);
        } else {
            badgeOne.setVisibility(View.INVISIBLE);
        }
        // Same precedence as the camera overload: badgeOne (filter 15) hides badgeTwo (filter 16).
        if (badgeOne.getVisibility() == View.VISIBLE) {
            badgeTwo.setVisibility(View.INVISIBLE);
        } else {
            if (LocalImageManager.INSTANCE.matchesFilter(item, 16)) {
                badgeTwo.setVisibility(View.VISIBLE);
            } else {
                badgeTwo.setVisibility(View.INVISIBLE);
            }
        }

        // Texts are written only when fileType equals 2. Other types keep earlier text behind
        // hidden labels.
        if (item.fileType == 2) {
            String shutterSpeed = item.shutterSpeed;
            titleText.setText(shutterSpeed);

            String fNumber = item.aperture;
            // An empty aperture is written as it is, which clears the label, while a value such as
            // 4 becomes F4.
            if (!fNumber.isEmpty()) {
                fNumber = "F" + fNumber;
                fNumberText.setText(fNumber);
            }
            else {
                fNumberText.setText(fNumber);
            }

            String iso = item.iso;
            extraText2.setText(iso);

            String exposureCompensation = item.exposureCompensation;
            extraText1.setText(exposureCompensation);
        }

        // Info and extra text are always hidden for local items, overriding the filter 5 result
        // from above.
        infoIcon.setVisibility(View.INVISIBLE);
        infoText.setVisibility(View.INVISIBLE);
        extraText.setVisibility(View.INVISIBLE);
    }

    /**
     * 参照設定済みのThumbViewパラーメータにTransferHistoryItemからフィルター値を設定する<br>
     * @param item　参照設定済みのThumbViewパラーメータ
     */
    public void setItem(final TransferHistoryItem item) {
        // isUnreadable alone decides the RAW badge for transfer history items, and the JPEG badge
        // is never shown.
        if (item.isUnreadable()) {
            rawBadge.setVisibility(View.VISIBLE);
        }
        else {
            rawBadge.setVisibility(View.INVISIBLE);
        }
        jpegBadge.setVisibility(View.INVISIBLE);
        infoIcon.setVisibility(View.INVISIBLE);
        infoText.setVisibility(View.INVISIBLE);
        extraText.setVisibility(View.INVISIBLE);
        typeIcon.setVisibility(View.INVISIBLE);
        lockIcon.setVisibility(View.INVISIBLE);
        badgeIcon.setVisibility(View.INVISIBLE);
        // The six format badges start as false in a map and are switched per type below. One loop
        // then applies them, so each gets exactly one visibility write.
        HashMap<View, Boolean> flags = new HashMap<View, Boolean>();
        flags.put(avcBadge, false);
        flags.put(hevcBadge, false);
        flags.put(avcHdrBadge, false);
        flags.put(hevcHdrBadge, false);
        flags.put(hdrBadge, false);
        flags.put(ppBadge, false);

        // Mode 3 reads the video MIME type of the source file. Modes 4, 5 and 6 only test the path
        // against the proxy WAV name, and other modes leave all six badges false.
        int mode = LayoutModes.ordinalOf(item.type);
        switch (mode) {
            case 4:
                flags.put(hdrBadge, (MediaFileUtils.isProxyWavName(item.path)));
                break;
            case 3: {
                String mimeType = MediaFileUtils.getVideoMimeType(item.getSourcePath());
                // An AVC or HEVC stream picks the HDR variant of its badge when the file name
                // passes the video-name test, and the plain badge otherwise. Other MIME types set
                // neither. The MIME type must be non-null, because equals is called on it.
                if (mimeType.equals("video/avc")) {
                    if (MediaFileUtils.isCanonVideoName(item.path)) {
                        flags.put(avcHdrBadge, true);
                    } else {
                        flags.put(avcBadge, true);
                    }
                } else if (mimeType.equals("video/hevc")) {
                    if (MediaFileUtils.isCanonVideoName(item.path)) {
                        flags.put(hevcHdrBadge, true);
                    } else {
                        flags.put(hevcBadge, true);
                    }
                }
                // For video, the hdr and pp badges come from name tests on item.path, while the
                // codec comes from the file at getSourcePath.
                flags.put(hdrBadge, MediaFileUtils.isProxyMp4Name(item.path));
                flags.put(ppBadge, MediaFileUtils.isCanonClipName(item.path));
            } break;
            case 5:
            case 6:
                flags.put(hdrBadge, (MediaFileUtils.isProxyWavName(item.path)));
                break;
        }
        // Comparing with Boolean.TRUE by reference works because every stored value is an
        // autoboxed boolean, and autoboxing yields the cached Boolean.TRUE or Boolean.FALSE.
        for (Map.Entry<View, Boolean> e : flags.entrySet()) {
            (e.getKey()).setVisibility((e.getValue() == Boolean.TRUE) ? View.VISIBLE : View.INVISIBLE);
        }
        badgeTwo.setVisibility(View.INVISIBLE);
        badgeOne.setVisibility(View.INVISIBLE);

        // Only types 2 and 3 read EXIF. Other types clear the four exposure texts, hide their
        // icons and return.
        if (!(item.type == 2 || item.type == 3)) {
            titleIcon.setVisibility(View.INVISIBLE);
            titleText.setText("");
            fNumberIcon.setVisibility(View.INVISIBLE);
            fNumberText.setText("");
            extraIcon2.setVisibility(View.INVISIBLE);
            extraText2.setText("");
            extraIcon1.setVisibility(View.INVISIBLE);
            extraText1.setText("");
            return;
        }

        // Empty defaults mean a missing or unreadable file leaves all four labels blank with their
        // icons hidden, since the exception is swallowed.
        String shutterSpeed = "";
        String fNumber = "";
        String iso = "";
        String expBias = "";
        try {
            // If any read throws, the values read before it are kept and the rest stay empty.
            ExifInterface exif = new ExifInterface(new File(item.getSourcePath()));
            shutterSpeed = MediaFileUtils.getExposureTimeText(exif);
            fNumber = MediaFileUtils.getFNumber(exif);
            iso = MediaFileUtils.getIsoSpeed(exif);
            expBias = MediaFileUtils.getExposureBias(exif);
        } catch (Exception e) {
            /* do nothing */
        }
        // Each icon is visible only when its value is non-empty. fNumber is tested before it gets
        // the F prefix.
        titleIcon.setVisibility(shutterSpeed.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        titleText.setText(shutterSpeed);
        fNumberIcon.setVisibility(fNumber.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (!fNumber.isEmpty()) {
            fNumber = "F" + fNumber;
        }
        fNumberText.setText(fNumber);
        extraIcon2.setVisibility(iso.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        extraText2.setText(iso);
        extraIcon1.setVisibility(expBias.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        extraText1.setText(expBias);
    }

    /**
     * The only constructor declared, so subclasses must pass a Context and layout attributes
     * through it.
     */
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
