/*
 * A single Consumer whose kind, fixed at construction, selects which of four actions accept
 * performs on the value it receives. The target and payload fields carry the objects that action
 * works on and are cast per kind. Kind 0 records presets by server id, kind 1 groups transfer
 * history items, kind 2 finishes an image rotation, and any other kind hands work to the UI
 * thread.
 */
package app.transfer;

import androidx.emoji2.text.l_2;

import app.camera.CaptureMode;
import app.ftp.SendPreset;
import app.gallery.ImageEditView;
import app.model.ServerRecord;
import app.tasks.HistoryAdapter;
import app.tasks.TransferHistoryItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class TaskConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object payload;
    @Override
    public final void accept(Object o) {
        switch (this.kind){
            case 0:
                HashMap hash = (HashMap) this.target;
                SendPreset option = (SendPreset) this.payload;
                // Every ServerRecord passed in maps its serverId to this one SendPreset, so a
                // repeated id just overwrites its entry with the same value.
                hash.put(((ServerRecord) o).serverId, option);
                break;
            case 1:
                final ArrayList tempName = (ArrayList) target;
                final LinkedHashMap uploadHistory = (LinkedHashMap) this.payload;

                TransferHistoryItem item = (TransferHistoryItem)o;
                String displayName = item.getDisplayName();
                Date lastModifiedObj = item.modifiedDate;
                // The first item seen with a given display name is marked new, and that name is
                // remembered in the target list. Any later item with the same name is marked not
                // new, so the result depends on the order in which items arrive.
                if( tempName.contains(displayName) ){
                    // 存在した場合
                    item.isNew = false;
                }else{
                    // 存在しない場合
                    item.isNew = true;
                    tempName.add(item.getDisplayName());
                }

                SendPreset historyPreset = item.metadata;

                if (lastModifiedObj != null && historyPreset != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    String lastModifiedDateStr = dateFormat.format(lastModifiedObj);
                    String presetName = historyPreset.presetName;

                    if (presetName != null) {
                        // Items are grouped under a key made of the modification day and the
                        // preset name; for example, a preset named Sports gives yyyy/MM/dd&Sports.
                        // The LinkedHashMap keeps the groups in the order their first item
                        // arrived. Items without a date, preset or preset name are not grouped.
                        String dateAndPresetName = lastModifiedDateStr + "&" + presetName;
                        List historyList;
                        if (uploadHistory.containsKey(dateAndPresetName)) {
                            historyList = (List) uploadHistory.get(dateAndPresetName);
                        } else {
                            historyList = new ArrayList();
                            uploadHistory.put(dateAndPresetName, historyList);
                        }

                        if (historyList != null) {
                            historyList.add(item);
                        }
                    }
                }
                break;
            case 2:
                ImageEditView edit = (ImageEditView) this.target;
                final File temp = (File) this.payload;
                Boolean response = (Boolean)o;
                // On failure, the temporary file is deleted if it exists, and only then is the
                // view told that the rotation failed.
                if( response ){
                    // rotate成功
                    edit.postDelayedRotate(true);
                }else{
                    // rotate失敗
                        if( temp.exists() ){
                            temp.delete();
                        }
                        edit.postDelayedRotate(false);
                }
                break;

            default:
                MIXLocalImageActivity self = (MIXLocalImageActivity) this.target;
                final List execAssetList = (List) this.payload;
                CaptureMode subType = (CaptureMode) o;
                self.runOnUiThread(new l_2(self, execAssetList, subType, 22));
                break;
        }

    }

    /**
     * The owner argument is ignored and kind is fixed to 1, so accept adds to the name list and
     * the history map.
     */
    public TaskConsumer(HistoryAdapter owner, ArrayList list, LinkedHashMap map) {
        this.kind =1;
        this.target =  list;
        this.payload = map;
    }
    public TaskConsumer(Object target, int kind, Object payload){
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
