/*
 * Handles the buttons of the IPTC display-editing view, chosen by action: 0 goes back, 1 saves the
 * list to preferences and closes, and 2 asks before resetting. Action 3 asks before discarding
 * changed items, and any other value opens the file-name view through the message bus. The owner
 * view is the only state these branches share; confirmations hand it to an IptcSettingsManager
 * callback built with a mode number.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;

import app.camera.AppSettings;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.fenrovex.ic.ctp.R;

import org.json.JSONObject;

public final class ButtonClickListener implements View.OnClickListener {

    public final int action;

    public final IptcDisplayEditingView owner;

    public ButtonClickListener(IptcDisplayEditingView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                IptcDisplayEditingView view1 = this.owner;
                view1.handleBackButton();
                break;
            }
            case 1: {
                IptcSettingsManager settingsManager = IptcSettingsManager.getInstance();
                IptcDisplayEditingView view2 = this.owner;
                ArrayList currentItems = view2.iptcItems;
                // Stores an empty string when the current list matches what the settings manager
                // holds, and the list's JSON otherwise. If toJson returns null, the empty string
                // is stored as well.
                boolean same = settingsManager.isSameAs(currentItems);
                String json = "";
                if (same) {
                    AppSettings settings = AppSettings.INSTANCE;
                    SharedPreferences.Editor editor = settings.editor;
                    if (editor != null) {
                        editor.putString("IPTC_DISPLAY_EDITING_LIST", "");
                        settings.editor.commit();
                    }
                } else {
                    AppSettings settings = AppSettings.INSTANCE;
                    JSONObject object = IptcSettingsManager.toJson(currentItems);
                    if (object != null) {
                        json = object.toString();
                    }
                    SharedPreferences.Editor editor = settings.editor;
                    if (editor != null) {
                        editor.putString("IPTC_DISPLAY_EDITING_LIST", json);
                        settings.editor.commit();
                    }
                }
                // The close listener runs after the save step, even when no preferences editor was
                // available.
                Runnable closeListener = view2.closeListener;
                if (closeListener != null) {
                    closeListener.run();
                }
                break;
            }
            case 2: {
                IptcDisplayEditingView view3 = this.owner;
                String msg = view3.getResources().getString(R.string.str_iptc_display_editing_view_confirm_reset);
                IptcSettingsManager callback = new IptcSettingsManager(view3, 1);
                view3.showConfirmDialog(msg, R.string.str_common_ok, R.string.str_common_cancel, callback);
                break;
            }
            case 3: {
                IptcDisplayEditingView view4 = this.owner;
                // Prompts only when the list differs from the manager's copy; with no difference
                // it goes straight to edit state 7 with no argument.
                if (!Objects.equals(view4.iptcItems, IptcSettingsManager.getInstance().copyItems())) {
                    String msg = view4.getResources().getString(R.string.str_mix_metadata_setting_view_confirm_delete_edit_data);
                    IptcSettingsManager callback = new IptcSettingsManager(view4, 2);
                    view4.showConfirmDialog(msg, R.string.str_common_yes, R.string.str_common_no, callback);
                } else {
                    view4.activateEditState(7, null);
                }
                break;
            }
            default: {
                IptcDisplayEditingView view5 = this.owner;
                DialogHandler mixInterface = new DialogHandler(view5, 0);
                MessageBus messageBus = MessageBus.getDefaultInstance();
                MessagePriority priority = MessagePriority.PRIORITY_MID;
                MessageId messageId = MessageId.MSG_ID_IPTC_DISPLAY_EDITING_FILE_NAME_VIEW;
                // The display message is posted only if enqueueing succeeded; the DialogHandler
                // built with mode 0 is enqueued with the id at mid priority.
                boolean ok = messageBus.enqueueMessage(messageId, priority, mixInterface);
                if (ok) {
                    MessageArgs messageArgs = new MessageArgs(messageId);
                    MessageBus.getDefaultInstance().postMessage(messageArgs, false);
                }
                break;
            }
        }
    }
}
