/*
 * Tracks one file through a camera download: its id and position, the camera item, a stage number,
 * a result event and the output format chosen for conversion. The constructor starts every item at
 * stage 1 with SUCCESS and target format 1, and takes the destination name from the camera file
 * name. setStage ignores moving a stage-8 item to 2, moving a stage-7 item to 3, and any change to
 * a stage-6 item; fail sets that stage together with the event.
 */
package app.importer;

import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.EosItem;

import app.camera.ActionEvent;
import app.util.LayoutModes;
import app.media.MediaFileUtils;

import java.io.File;
import java.util.Date;

public final class ImportItem {
    public final String path;
    public int index = -1;
    public final EosItem file;
    public final int startKind;
    public int kind;
    public final int mode;
    public final boolean convertEnabled;
    public int attempts;
    public String destPath;
    public File thumbnailFile;
    public String title;
    public int stage;
    public ActionEvent state;
    public int targetFormat;
    public int progress;

    public ImportItem(String path, int index, EosItem file, int startKind, int mode, boolean convertEnabled) {
        ActionEvent initialState = state = ActionEvent.SUCCESS;
        this.path = path;
        this.index = index;
        this.file = file;
        this.startKind = startKind;
        this.kind = startKind;
        this.mode = mode;
        this.convertEnabled = convertEnabled;
        attempts = 0;
        FileFormat format = file.format;
        String name;
        if (format == FileFormat.EOS_FORMAT_JPEG) {
            name = file.fileName;
            if (format == FileFormat.EOS_FORMAT_CR2 || format == FileFormat.EOS_FORMAT_CR3) {
                String jpegName = MediaFileUtils.replaceExtension(name, "JPG");
                if (jpegName != null) {
                    name = jpegName;
                }
            }
        } else {
            name = file.fileName;
        }
        destPath = name;
        if (file.getShootingTime() != null) {
            file.getShootingTime();
        } else {
            file.getImportTime();
        }
        thumbnailFile = null;
        stage = 1;
        state = initialState;
        new Date();
        new Date();
        targetFormat = 1;
    }

    /**
     * Maps the camera file format's ordinal to a target format code, taking the first of each pair
     * when outputType is 1 and the second otherwise; e.g. ordinal 2 or 3 gives 4 with outputType 1
     * and 5 with any other value. Unlisted ordinals give 1. Without convertEnabled nothing
     * changes, so the constructor's 1 stays.
     */
    public final void selectOutputFormat(int outputType) {
        if (this.convertEnabled) {
            switch (this.file.format.ordinal()) {
                case 1:
                    this.targetFormat = outputType == 1 ? 2 : 3;
                    break;
                case 2:
                case 3:
                    this.targetFormat = outputType == 1 ? 4 : 5;
                    break;
                case 5:
                    this.targetFormat = outputType == 1 ? 12 : 13;
                    break;
                case 6:
                    this.targetFormat = outputType == 1 ? 10 : 11;
                    break;
                case 8:
                    this.targetFormat = outputType == 1 ? 6 : 7;
                    break;
                case 9:
                    this.targetFormat = outputType == 1 ? 8 : 9;
                    break;
                default:
                    this.targetFormat = 1;
            }

            switch (this.targetFormat) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    break;
                default:
                    throw null;
            }
        }
    }

    /**
     * Stage 6 is final: after this call setStage ignores every later change.
     */
    public final void fail(ActionEvent state) {
        this.stage = 6;
        this.state = state;
    }

    public final void setStage(int stage) {
        // A request for stage 2 is dropped while the item is at stage 8, so an item
        // ImportCanceller moved to 8 is not set back to 2.
        if (LayoutModes.isSame(stage, 2) && LayoutModes.isSame(this.stage, 8)) {
            return;
        }

        // Likewise stage 3 is not applied over stage 7.
        if (LayoutModes.isSame(stage, 3) && LayoutModes.isSame(this.stage, 7)) {
            return;
        }

        if (LayoutModes.isSame(this.stage, 6)) {
            return;
        }

        this.stage = stage;
    }
}
