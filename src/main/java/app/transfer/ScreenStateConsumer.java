/*
 * Applies one action to an object passed through the Consumer interface, with the action chosen by
 * the mode fixed at construction. Mode 0 disables a View. Modes 1 and 2 recompute all overlay
 * indicators of an ImageThumbCell from its ImageInfo. Mode 1 hides the per-icon indicators and
 * fills the list* views, while mode 2 sets only the per-icon indicators. Mode 3 and any other mode
 * read a Boolean and flush ImageBrowser's pending imports when it is true and the import file mode
 * is bulk import.
 */
package app.transfer;

import android.view.View;

import com.fenrovex.eos.RatingValue;

import java.util.function.Consumer;

import app.camera.AppSettings;
import app.camera.ImportMode;
import app.gallery.ImageInfo;
import app.gallery.ImageThumbCell;
import browser.ImageBrowser;

import jp.co.fenrovex.ic.ctp.R;

public final class ScreenStateConsumer implements Consumer {

    // Selects the action performed on the accepted object
    public final int mode;

    /**
     * The mode never changes after construction, and any value other than 0 to 3 falls to the
     * default branch.
     */
    public ScreenStateConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object view) {
        // Each branch casts the argument to the type it expects, so passing the wrong kind of
        // object for the mode throws ClassCastException.
        switch (mode) {
            case 0: {
                View v = (View) view;
                v.setEnabled(false);
                return;
            }

            case 1: {
                // Every indicator below is set explicitly on each call, whether VISIBLE, INVISIBLE
                // or GONE, so nothing left over from an earlier call on the same cell survives.
                ImageThumbCell cell = (ImageThumbCell) view;
                ImageInfo info = cell.cellInfo;

                // Default status visibility logic
                boolean hasStatus = info.isStatusVisible();
                int visibility = hasStatus ? View.VISIBLE : View.INVISIBLE;
                cell.statusImg.setVisibility(visibility);

                // This reads back the visibility just set instead of re-querying the flag. The
                // imported badge can show only while the status icon is hidden, so the two never
                // appear together.
                if (cell.statusImg.getVisibility() == View.INVISIBLE) {
                    // Only show imported badge if status is hidden
                    boolean isImported = info.isImported();
                    visibility = isImported ? View.VISIBLE : View.INVISIBLE;
                    cell.importedImg.setVisibility(visibility);
                } else {
                    cell.importedImg.setVisibility(View.INVISIBLE);
                }

                // Reset indicators
                cell.protectImg.setVisibility(View.INVISIBLE);
                cell.ratingImg.setVisibility(View.INVISIBLE);
                cell.editImg.setVisibility(View.INVISIBLE);

                // In this mode the per-icon codec, audio, record format and metadata views are
                // always hidden, and their information is carried by the list* views set further
                // down.
                cell.codecH264Img.setVisibility(View.INVISIBLE);
                cell.codecHevcImg.setVisibility(View.INVISIBLE);
                cell.codecXfAvcImg.setVisibility(View.INVISIBLE);
                cell.codecXfHevcImg.setVisibility(View.INVISIBLE);
                cell.audioCameraImg.setVisibility(View.INVISIBLE);

                cell.proxyImg.setVisibility(View.INVISIBLE);
                cell.chunkImg.setVisibility(View.INVISIBLE);
                cell.audioSmartphoneImg.setVisibility(View.INVISIBLE);

                cell.metaImg.setVisibility(View.INVISIBLE);
                cell.editedMetaImg.setVisibility(View.INVISIBLE);

                // Perforation (film strip holes)
                boolean isPerfo = info.isPerforated();
                // GONE, rather than INVISIBLE, makes the perforation view give up its layout space
                // when the item is not perforated.
                visibility = isPerfo ? View.VISIBLE : View.GONE;
                cell.perforationView.setVisibility(visibility);

                // List view overlays

                boolean hasRating = info.isRecording();
                // When isRecording returns true the rating icon is hidden, whatever rating the
                // item stores.
                if (hasRating) {
                    cell.listRatingImg.setVisibility(View.INVISIBLE);
                } else {
                    // Map rating enum to drawable resource
                    RatingValue val = info.getRating();
                    // A null rating and a rating with no entry in ratingIcons both give null here,
                    // which hides the icon. setImageResource is therefore only called with a
                    // mapped drawable.
                    Integer resId = (val != null) ? (Integer) cell.ratingIcons.get(val) : null;

                    if (resId != null) {
                        cell.listRatingImg.setVisibility(View.VISIBLE);
                        cell.listRatingImg.setImageResource(resId);
                    } else {
                        cell.listRatingImg.setVisibility(View.INVISIBLE);
                    }
                }

                // Protection
                boolean isProtected = info.isProtected();
                visibility = isProtected ? View.VISIBLE : View.INVISIBLE;
                cell.listProtectedImg.setVisibility(visibility);

                // Metadata
                boolean isEditedMeta = info.isEditedMeta();
                // Edited metadata takes precedence over plain metadata. With neither flag set,
                // listMetaImg stays INVISIBLE and keeps its space, while listEditedMetaImg is
                // always GONE unless edited.
                if (isEditedMeta) {
                    cell.listMetaImg.setVisibility(View.GONE);
                    cell.listEditedMetaImg.setVisibility(View.VISIBLE);

                } else {
                    boolean hasMeta = info.hasMeta();
                    if (hasMeta) {
                        cell.listMetaImg.setVisibility(View.VISIBLE);
                        cell.listEditedMetaImg.setVisibility(View.GONE);

                    } else {
                        cell.listMetaImg.setVisibility(View.INVISIBLE);
                        cell.listEditedMetaImg.setVisibility(View.GONE);
                    }
                }

                // CODEC Type Logic
                if (info.isH264()) {
                    // listCodecImg can show only one drawable, so the first true check wins in the
                    // order isH264, isHevc, isXfAvc, isXfHevc. If none is true the view is GONE.
                    cell.listCodecImg.setVisibility(View.VISIBLE);
                    cell.listCodecImg.setImageResource(R.drawable.image_property_h264);

                } else if (info.isHevc()) {
                    cell.listCodecImg.setVisibility(View.VISIBLE);
                    cell.listCodecImg.setImageResource(R.drawable.image_property_hevc);

                } else if (info.isXfAvc()) {
                    cell.listCodecImg.setVisibility(View.VISIBLE);
                    cell.listCodecImg.setImageResource(R.drawable.image_property_xf_avc);

                } else if (info.isXfHevc()) {
                    cell.listCodecImg.setVisibility(View.VISIBLE);
                    cell.listCodecImg.setImageResource(R.drawable.image_property_xf_hevc);

                } else {
                    cell.listCodecImg.setVisibility(View.GONE);
                }

                // record format
                boolean isProxy = info.isProxy();
                boolean isChunk = info.isChunkBundle();
                if (isProxy || isChunk) {
                    // type of format
                    cell.listRecFormatImg.setVisibility(View.VISIBLE);
                    // If both isProxy and isChunkBundle are true, the proxy drawable is chosen
                    // because the conditional tests isProxy first.
                    cell.listRecFormatImg.setImageResource(isProxy ? R.drawable.image_property_proxy : R.drawable.image_property_chunk_bundle);

                } else {
                    cell.listRecFormatImg.setVisibility(View.GONE);
                }

                // Recording source (Smartphone vs Camera)
                if (info.isSmartphoneRecord()) {
                    // Smartphone recording is checked first, so the camera drawable appears only
                    // when isSmartphoneRecord is false. With neither, the view stays INVISIBLE.
                    cell.listRecordImg.setImageResource(R.drawable.image_property_record_smartphone);
                    cell.listRecordImg.setVisibility(View.VISIBLE);

                } else if (info.isCameraRecord()) {
                    cell.listRecordImg.setImageResource(R.drawable.image_property_record_camera);
                    cell.listRecordImg.setVisibility(View.VISIBLE);

                } else {
                    cell.listRecordImg.setVisibility(View.INVISIBLE);
                }

                // "Edited" badge at the end
                boolean isEdited = info.isEdited();
                visibility = isEdited ? View.VISIBLE : View.INVISIBLE;
                cell.listEditedImg.setVisibility(visibility);

                // Apply dynamic colors
                cell.refreshCellState();
                return;
            }

            case 2: {
                // Per-icon counterpart of mode 1. It drives each individual indicator view from
                // ImageInfo and never touches a list* view.
                ImageThumbCell idxCell = (ImageThumbCell) view;
                ImageInfo idxInfo = idxCell.cellInfo;

                // 1. Status / Imported Logic
                boolean hasStatusIdx = idxInfo.isStatusVisible();
                idxCell.statusImg.setVisibility(hasStatusIdx ? View.VISIBLE : View.INVISIBLE);

                // The same rule as mode 1 applies: the imported badge follows isImported only
                // while the status icon is INVISIBLE.
                if (idxCell.statusImg.getVisibility() == View.INVISIBLE) {
                    boolean isImportedIdx = idxInfo.isImported();
                    idxCell.importedImg.setVisibility(isImportedIdx ? View.VISIBLE : View.INVISIBLE);
                } else {
                    idxCell.importedImg.setVisibility(View.INVISIBLE);
                }

                // 2. Protect
                boolean isProtected = idxInfo.isProtected();
                idxCell.protectImg.setVisibility(isProtected ? View.VISIBLE : View.INVISIBLE);

                // 3. Rating
                boolean hasRating = idxInfo.isRecording();
                // As in mode 1, a true isRecording hides the rating. Otherwise ratingIcons maps
                // the rating to a drawable, and a null or unmapped rating hides the view.
                if (hasRating) {
                    idxCell.ratingImg.setVisibility(View.INVISIBLE);
                } else {
                    RatingValue val = idxInfo.getRating();

                    Integer resId = (val != null) ? (Integer) idxCell.ratingIcons.get(val) : null;
                    if (resId != null) {
                        idxCell.ratingImg.setVisibility(View.VISIBLE);
                        idxCell.ratingImg.setImageResource(resId);
                    } else {
                        idxCell.ratingImg.setVisibility(View.INVISIBLE);
                    }
                }

                // 4. Edited Badge
                boolean isEditedBadge = idxInfo.isEdited();
                idxCell.editImg.setVisibility(isEditedBadge ? View.VISIBLE : View.INVISIBLE);

                // 5. Codecs & Formats (Icon specific)
                idxCell.codecH264Img.setVisibility(idxInfo.isH264() ? View.VISIBLE : View.INVISIBLE);
                // Each codec flag drives its own view, so unlike the single listCodecImg of mode
                // 1, several codec icons can be VISIBLE together.
                idxCell.codecHevcImg.setVisibility(idxInfo.isHevc() ? View.VISIBLE : View.INVISIBLE);
                idxCell.codecXfAvcImg.setVisibility(idxInfo.isXfAvc() ? View.VISIBLE : View.INVISIBLE);
                idxCell.codecXfHevcImg.setVisibility(idxInfo.isXfHevc() ? View.VISIBLE : View.INVISIBLE);

                // 6. Proxy / Chunk / Audio
                idxCell.proxyImg.setVisibility(idxInfo.isProxy() ? View.VISIBLE : View.INVISIBLE);
                // Proxy and chunk bundle also have separate views here, so both can show at once.
                idxCell.chunkImg.setVisibility(idxInfo.isChunkBundle() ? View.VISIBLE : View.INVISIBLE);
                boolean isSmartphone = idxInfo.isSmartphoneRecord();
                idxCell.audioSmartphoneImg.setVisibility(isSmartphone ? View.VISIBLE : View.INVISIBLE);

                // Exclusive logic for Camera audio vs Smartphone audio
                if (!isSmartphone) {
                    // isCameraRecord is only queried when isSmartphoneRecord is false, so at most
                    // one of the two audio icons is VISIBLE.
                    boolean isCamera = idxInfo.isCameraRecord();
                    idxCell.audioCameraImg.setVisibility(isCamera ? View.VISIBLE : View.INVISIBLE);
                } else {
                    idxCell.audioCameraImg.setVisibility(View.INVISIBLE);
                }

                // 7. Metadata Logic
                if (idxInfo.isEditedMeta()) {
                    // This metadata pair only switches between VISIBLE and INVISIBLE, never GONE,
                    // so both icons keep their slots whatever the flags are.
                    idxCell.metaImg.setVisibility(View.INVISIBLE);
                    idxCell.editedMetaImg.setVisibility(View.VISIBLE);

                } else {
                    boolean hasMetaIdx = idxInfo.hasMeta();
                    if (hasMetaIdx) {
                        idxCell.metaImg.setVisibility(View.VISIBLE);
                        idxCell.editedMetaImg.setVisibility(View.INVISIBLE);

                    } else {
                        idxCell.metaImg.setVisibility(View.INVISIBLE);
                        idxCell.editedMetaImg.setVisibility(View.INVISIBLE);
                    }
                }

                // 8. Perforation
                boolean isPerfo = idxInfo.isPerforated();
                // As in mode 1, a non-perforated item makes the perforation view GONE, so it takes
                // no layout space.
                idxCell.perforationView.setVisibility(isPerfo ? View.VISIBLE : View.GONE);

                // Apply theme colors
                idxCell.refreshCellState();
                return;
            }

            case 3: {
                // Here the argument is a Boolean flag. Unboxing a null value in the test below
                // would throw NullPointerException.
                Boolean becameVisible = (Boolean) view;
                // Flush pending imports when the flag is set and bulk import mode is active
                if ((boolean) becameVisible && AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT) {
                    // Nothing happens when the flag is false or when a different import mode is
                    // set.
                    ImageBrowser.INSTANCE.flushPendingImports();
                }
                return;
            }

            default: {
                Boolean isVisible = (Boolean) view;
                // This is the same test as mode 3, so mode 3 and every unmatched mode behave the
                // same.
                if ((boolean) isVisible && AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT) {
                    ImageBrowser.INSTANCE.flushPendingImports();
                }
                return;
            }
        }
    }
}
