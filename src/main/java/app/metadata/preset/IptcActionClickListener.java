/*
 * Handles the buttons of an IPTC preset edit view, with actionId choosing the action: asking
 * before edits are discarded, opening the file-name view through the message bus, cancelling or
 * saving the edit, copying the IPTC data to shared preferences, pasting it back, and clearing it.
 * Cancel and save share the view's hasPendingEdits flag to ignore repeated clicks. Both close the
 * view by removing it from its parent or by calling clearPresetList on presetCallback, then set
 * its context to null.
 */
package app.metadata.preset;

import app.dialog.IptcData;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.task.TaskRunnable;
import app.iptc.IptcPresetStore;
import app.versioninfo.ParentPanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.fenrovex.ic.ctp.R;

public final class IptcActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final IptcPresetEditView target;

    public IptcActionClickListener(IptcPresetEditView target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                IptcPresetEditView v = this.target;
                // With no unsaved changes the view goes straight to showExportResult(9, null);
                // otherwise the confirm-delete question is shown and its answer goes to
                // PresetEditQuestionCallback with code 1.
                if (!v.hasUnsavedChanges()) {
                    v.showExportResult(9, null);
                    return;
                }
                final AlertDialogHelper h = new AlertDialogHelper(new PresetEditQuestionCallback(v, 1));
                Context ctx = v.context;
                String s = ctx.getString(
                        R.string.str_mix_metadata_setting_view_confirm_delete_edit_data);
                h.show(ctx, 1, null, null, s, R.string.str_common_ok,
                        R.string.str_common_cancel, true, false);
                h.showDialog();
                return;
            }
            case 1: {
                IptcPresetEditView v2 = this.target;
                ActionClickListener l2 = new ActionClickListener(v2, 0);
                MessageBus bus = MessageBus.getDefaultInstance();
                MessagePriority priority = MessagePriority.PRIORITY_MID;
                MessageId msgId = MessageId.MSG_ID_IPTC_SETTING_FILE_NAME_VIEW;
                // If the bus refuses to enqueue the message, nothing is posted; otherwise a
                // message with the same id is posted, carrying the view in its close-option
                // arguments.
                if (!bus.enqueueMessage(msgId, priority, l2)) {
                    return;
                }
                MessageArgs args = new MessageArgs();
                args.setView(v2);
                MessageArgs msg = new MessageArgs(msgId);
                msg.setCloseOption(args);
                MessageBus.getDefaultInstance().postMessage(msg, false);
                return;
            }
            case 2: {
                IptcPresetEditView p = this.target;
                // hasPendingEdits blocks repeated clicks; this branch sets it but never clears it.
                if (p.hasPendingEdits) return;
                p.hasPendingEdits = true;
                Context ctx2 = p.context;
                if (ctx2 != null) {
                    ((InputMethodManager) ctx2.getSystemService("input_method"))
                            .hideSoftInputFromWindow(p.getWindowToken(), 2);
                }
                // With nothing unsaved, the view closes at once and its context is dropped.
                if (!p.hasUnsavedChanges()) {
                    ParentPanel parent = p.presetCallback;
                    if (parent == null) {
                        ((ViewGroup) p.getParent()).removeView(p);
                    } else {
                        parent.clearPresetList();
                    }
                    p.context = null;
                    return;
                }
                // Unsaved edits bring up a cancel confirmation whose answer goes to
                // PresetEditQuestionCallback with code 2.
                final AlertDialogHelper helper = new AlertDialogHelper(new PresetEditQuestionCallback(p, 2));
                Context ctx3 = p.context;
                helper.show(ctx3, 1, null, null,
                        ctx3.getString(R.string.str_send_setting_msg_cancel_edit),
                        R.string.str_common_ok, R.string.str_common_cancel, true, false);
                helper.showDialog();
                return;
            }
            case 3: {
                IptcPresetEditView p2 = this.target;
                if (p2.hasPendingEdits) return;
                p2.hasPendingEdits = true;
                Context ctx4 = p2.context;
                if (ctx4 != null) {
                    ((InputMethodManager) ctx4.getSystemService("input_method"))
                            .hideSoftInputFromWindow(p2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String presetName = p2.presetNameField.getText().toString();
                IptcData iptcData = p2.iptcEditor.getIptcData();
                IptcPresetStore store = p2.undoHistory;
                boolean isNewPreset = p2.isNewPreset;
                ArrayList presetList = p2.presetList;
                PresetItem existingPreset = p2.currentPreset;
                // isSameName is case-sensitive, while the duplicate check below ignores case.
                boolean isSameName = existingPreset != null && existingPreset.name.equals(presetName);

                int errorRes = 0;
                if (!presetName.isEmpty()) {
                    // The list is scanned only for a new preset or a rename, so an existing preset
                    // saved under its own name does not collide with itself; renaming "Studio" to
                    // "studio" still scans, matches the old entry and gives the duplicated-name
                    // error.
                    ArrayList listToCheck = (isNewPreset || !isSameName) ? presetList : null;
                    if (listToCheck != null) {
                        Iterator<PresetItem> it = listToCheck.iterator();
                        while (it.hasNext()) {
                            if (it.next().name.equalsIgnoreCase(presetName)) {
                                errorRes = R.string.str_iptc_preset_error_duplicated_name;
                                break;
                            }
                        }
                    }
                } else {
                    errorRes = R.string.str_iptc_preset_no_name;
                }

                if (errorRes == 0) {
                    // A rename deletes the old preset file before saving under the new name; an
                    // existing edit with no currentPreset saves nothing but still closes the view.
                    if (isNewPreset) {
                        IptcPresetStore.savePreset(iptcData, presetName);
                    } else if (existingPreset != null) {
                        if (!existingPreset.name.equals(presetName)) {
                            IptcPresetStore.deletePreset(new File(existingPreset.path));
                        }
                        IptcPresetStore.savePreset(iptcData, presetName);
                    }
                    ParentPanel parent2 = p2.presetCallback;
                    if (parent2 == null) {
                        ((ViewGroup) p2.getParent()).removeView(p2);
                    } else {
                        parent2.clearPresetList();
                    }
                    p2.context = null;
                } else {
                    // Validation errors are shown through a TaskRunnable posted to the main
                    // looper, and the view stays open.
                    String msg2 = p2.context.getString(errorRes);
                    new Handler(Looper.getMainLooper()).post(
                            new TaskRunnable(p2, msg2, 2, false));
                }
                // The flag is cleared on both the success and the error path, so the user can try
                // again after an error.
                p2.hasPendingEdits = false;
                return;
            }
            case 4: {
                IptcPresetEditView v3 = this.target;
                if (v3.iptcEditor == null) return;
                // The serialized data is stored under IPTC_COPY_ALL_DATA with a synchronous
                // commit; a null editor skips storing, but the completion toast still appears.
                String iptcString = v3.iptcEditor.getIptcData().serialize();
                AppSettings s2 = AppSettings.INSTANCE;
                if (s2.editor != null) {
                    s2.editor.putString("IPTC_COPY_ALL_DATA", iptcString);
                    s2.editor.commit();
                }
                String toastMsg = v3.getResources().getString(R.string.str_iptc_setting_copy_all_complete);
                v3.showToast(toastMsg);
                return;
            }
            case 5: {
                AppSettings s3 = AppSettings.INSTANCE;
                SharedPreferences prefs = s3.preferences;
                String saved = prefs != null ? prefs.getString("IPTC_COPY_ALL_DATA", "") : "";
                // An empty or missing stored entry shows the same paste-complete toast without
                // changing the editor, and so does data that fails to parse.
                if (saved.isEmpty()) {
                    IptcPresetEditView v4 = this.target;
                    String toastMsg = v4.getResources().getString(R.string.str_iptc_setting_paste_all_complete);
                    v4.showToast(toastMsg);
                    return;
                }
                SharedPreferences sp = s3.preferences;
                String data = sp != null ? sp.getString("IPTC_COPY_ALL_DATA", "") : "";
                IptcData iptcData2 = new IptcData();
                if (iptcData2.parse(data)) {
                    IptcPresetEditView v5 = this.target;
                    if (v5.iptcEditor != null) {
                        v5.iptcEditor.setIptcData(iptcData2);
                    }
                }
                IptcPresetEditView v6 = this.target;
                String toastMsg2 = v6.getResources().getString(R.string.str_iptc_setting_paste_all_complete);
                v6.showToast(toastMsg2);
                return;
            }
            default: {
                IptcPresetEditView v7 = this.target;
                // Clearing replaces the editor's data with a new empty IptcData; without an editor
                // nothing happens.
                IptcData empty = new IptcData();
                if (v7.iptcEditor == null) return;
                v7.iptcEditor.setIptcData(empty);
                return;
            }
        }
    }
}
