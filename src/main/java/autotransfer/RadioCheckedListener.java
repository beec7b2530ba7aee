/*
 * Reacts to radio selections on the auto transfer screen by turning the checked id into a
 * destination or a slot through the screen's maps. A smartphone destination is selected only once
 * the saved folder resolves to a usable tree. The server destination and slot choices take effect
 * at once.
 */
package autotransfer;

import android.content.Intent;
import android.widget.RadioGroup;

import com.google.android.gms.internal.measurement.TreeFolders;

import app.camera.AppSettings;
import session.TransferSessionManager;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;

/**
 * Selection changes of the auto transfer screen made as (screen, kind). Kind 0, the destination:
 * the servers are taken at once; the smartphone needs a folder the app may write to, so without
 * one the folder picker is opened first (request 4, answered in onActivityResult). Kind 1, the
 * slot: its storage becomes the one the transfer watches.
 */
public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final MIXShootAutoTransferActivity activity;
    public final int kind;

    public RadioCheckedListener(MIXShootAutoTransferActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0: {
                DestinationSegment segment = activity.radioIdToSegmentMap.get(checkedId);
                // Ids with no segment in the map are ignored.
                if (segment == null) {
                    return;
                }
                if (segment == DestinationSegment.SEGMENT_SMARTPHONE) {
                    String savePath = AppSettings.INSTANCE.preferences != null
                            ? AppSettings.INSTANCE.preferences.getString("SAVE_PATH_FOR_ITEM_DOWNLOAD_TO_STORAGE", "") : "";
                    // An unusable folder ends the handling here without selecting the segment, so
                    // the screen does not switch to the smartphone yet.
                    if (!TreeFolders.isUsable(TreeFolders.persistedTreeUri(activity.getApplicationContext(), savePath))) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 4);
                        return;
                    }
                }
                // Reached for the servers, or for the smartphone when its folder is usable.
                activity.selectSegment(segment);
                return;
            }
            default: {
                // Any other kind treats the id as a slot. An id missing from the map gives a null
                // slot, which is then looked up as is.
                SlotSegment slot = activity.radioIdToSlotMap.get(checkedId);
                // The camera for the slot becomes the session's target camera, replacing any
                // earlier choice.
                TransferSessionManager.getInstance().targetCamera = activity.slotCameraMap.get(slot);
                return;
            }
        }
    }
}
