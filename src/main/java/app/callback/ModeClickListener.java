/*
 * Click listener whose mode picks the action. Modes 0, 1 and 2 store ASIS, STILL or MOVIE as the
 * transfer priority through AppSettings.setSelectTransferPriority. Any other value stops the
 * running import through ImportManager with ActionEvent.CANCELED. The clicked view itself is not
 * read.
 */
package app.callback;

import android.view.View;

import app.camera.AppSettings;
import app.camera.CaptureMode;
import app.camera.ActionEvent;
import app.importer.ImportManager;

public final class ModeClickListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 2, negatives included, takes the cancel branch.
     */
    public final int mode;

    public ModeClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        AppSettings ins;
        CaptureMode mode;
        switch (this.mode) {
            case 0:
                ins = AppSettings.INSTANCE;
                mode = CaptureMode.ASIS;
                ins.setSelectTransferPriority(mode);
                return;
            case 1:
                ins = AppSettings.INSTANCE;
                mode = CaptureMode.STILL;
                ins.setSelectTransferPriority(mode);
                return;
            case 2:
                ins = AppSettings.INSTANCE;
                mode = CaptureMode.MOVIE;
                ins.setSelectTransferPriority(mode);
                return;
            default:
                ImportManager manager = ImportManager.instance;
                manager.stopImport(ActionEvent.CANCELED);
        }

    }
}
