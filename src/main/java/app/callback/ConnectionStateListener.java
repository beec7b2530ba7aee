/*
 * Reacts to task results for the upload destination view. Only event codes 1 and 86 are handled,
 * and the name read from the item decides whether the view restores its selection or connects.
 */
package app.callback;

import app.camera.ActionEvent;
import app.importer.TaskListener;
import com.fenrovex.eos.EosItem;

public final class ConnectionStateListener implements TaskListener {
    public final UploadDestinationSettingView owner;

    public ConnectionStateListener(UploadDestinationSettingView v) {
        this.owner = v;
    }

    @Override
    public final void onResult(ActionEvent event, EosItem item, int slotNumber) {
        if (event.code == 1 || event.code == 86) {
            // Slot 1 reads the item's alternate name and every other slot number reads its main
            // name. A null name leads to connectIfNeeded.
            String name = (slotNumber == 1) ? item.getAlternateName() : item.getName();
            if (name != null) {
                this.owner.restoreSelection();
            } else {
                this.owner.connectIfNeeded();
            }
        }
    }
}
