/*
 * Read-only contract the image cell uses to fill its texts, rating, status code and icon flags, so
 * camera images and phone images share one cell.
 */
package app.gallery;

import com.fenrovex.eos.RatingValue;

/**
 * What an image cell shows about its image: texts, rating, status code and the flags of its icons.
 * A camera image (CameraItemInfo) and an image on the phone (CommandHandler) give them.
 */
public interface ImageInfo {
    boolean hasMeta();

    String getTitle();

    boolean isH264();

    boolean isChunkBundle();

    String getDisplayTitle();

    boolean isEdited();

    RatingValue getRating();

    String getDescription();

    boolean isPerforated();

    boolean isCameraRecord();

    /**
     * CameraItemInfo returns 2 for imported items and 1 otherwise.
     */
    int getStatusCode();

    boolean isHevc();

    String getPath();

    boolean isEditedMeta();

    boolean isImported();

    boolean isXfHevc();

    boolean isXfAvc();

    boolean isProtected();

    boolean isStatusVisible();

    boolean isSmartphoneRecord();

    boolean isProxy();

    boolean isRecording();

    String getLabel();

    String getSubtitle();
}
