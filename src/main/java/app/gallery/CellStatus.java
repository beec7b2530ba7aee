/*
 * Read-only view of one gallery cell: flags for rating, protection, selection, import and download
 * state and media kind, plus a numeric file type and its file, folder, path, camera, date and
 * extension strings.
 */
package app.gallery;

import com.fenrovex.eos.RatingValue;

public interface CellStatus {
    RatingValue getRating();

    boolean isProtected();

    boolean isChecked();

    boolean isSelected();

    boolean isImported();

    boolean isDownloaded();

    boolean isRaw();

    boolean isMovie();

    boolean isStill();

    boolean isAudio();

    boolean isGroup();

    boolean isEdited();

    boolean isNew();

    boolean isAvailable();

    boolean isFavorite();

    boolean isHidden();

    boolean isTransferred();

    int getFileType();

    String getFileName();

    String getFolderName();

    String getFilePath();

    String getCameraName();

    String getDateText();

    String getExtension();
}
