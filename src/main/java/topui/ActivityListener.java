/*
 * Builds, guards and answers the top screen's dialogs through BaseMessage's three hooks. create
 * shows the dialog for the kind, canCancel can keep it open, and handleResult acts on the answer.
 * The pairing list and the IP entry view are stored on the activity while shown, so the later
 * hooks and the activity can reach them, and handleResult clears those fields. The pairing list
 * also reports to this object as its CameraListListener, which dismisses the pairing message.
 */
package topui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import java.util.HashMap;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogResult;
import app.camera2.CameraListListener;
import app.camera2.CameraListView;
import app.camera2.IpAddressInputView;
import app.camera2.IpInputError;
import app.camera2.WifiConnector;
import app.meltefen.mix.MessageBus;
import app.message.BaseMessage;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessageKey;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Message handler of the top screen: kind picks the message.
 * <ul>
 *   <li>0: Wi-Fi pairing: the list of cameras asking to pair (the activity's pairingHandler while
 *   shown)</li>
 *   <li>1: the disconnect confirmation: OK disconnects the camera</li>
 *   <li>2: the camera IP address entry (the activity's ipInputDialog while shown): OK is refused
 *   while the address is incomplete or out of range, else the camera at that address is
 *   connected</li>
 *   <li>3: the low storage alert about the transfer history</li>
 *   <li>4: what is new in this version: shown once</li>
 *   <li>5: the start-up message</li>
 * </ul>
 */
public final class ActivityListener extends BaseMessage implements CameraListListener {
    public final MIXTopActivity activity;
    public final int kind;

    public ActivityListener(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object create(MessageArgs args) {
        MIXTopActivity activity = this.activity;
        // The message's own context wins, and the activity is the fallback.
        Context context = args.getContext() != null ? args.getContext() : activity;
        switch (this.kind) {
            case 0: {
                CameraListView listView = new CameraListView(context,
                        context.getString(R.string.str_top_wifi_pairing_title), context.getString(R.string.str_top_wifi_pairing_message));
                listView.state = 1;
                // Registering this object makes a cancel or a choice in the list reach onCancel or
                // onSelect, which dismiss the pairing message.
                listView.setCameraListListener(this);
                // Stored so the activity can reach the list while it shows. handleResult kind 0
                // sets it back to null.
                activity.pairingHandler = listView;
                AlertDialogHelper helper = new AlertDialogHelper(null);
                helper.show(context, 1, listView, null, null, 0, R.string.str_common_cancel, true, false);
                return helper;
            }
            case 1: {
                HashMap values = args.values;
                AlertDialogHelper helper = new AlertDialogHelper(null);
                // Button labels come from the message values when given. With no values map, or no
                // entry for a key, OK and Cancel are used; for example, a null map gives OK and
                // Cancel.
                helper.show(context, 1, null, args.getTitle(), args.getDetail(),
                        values != null && values.get(MessageKey.MESSAGE_POSITIVE_BTN_RES_ID) != null ? (Integer) values.get(MessageKey.MESSAGE_POSITIVE_BTN_RES_ID) : R.string.str_common_ok,
                        values != null && values.get(MessageKey.MESSAGE_NEGATIVE_BTN_RES_ID) != null ? (Integer) values.get(MessageKey.MESSAGE_NEGATIVE_BTN_RES_ID) : R.string.str_common_cancel,
                        true, false);
                return helper;
            }
            case 2: {
                IpAddressInputView inputView = new IpAddressInputView(context);
                // Kept on the activity so canCancel and handleResult read the same view the user
                // typed into.
                activity.ipInputDialog = inputView;
                AlertDialogHelper helper = new AlertDialogHelper(null);
                helper.show(context, 1, inputView, context.getString(R.string.str_top_dialog_ip_addr_title), null,
                        R.string.str_common_ok, R.string.str_common_cancel, true, false);
                return helper;
            }
            case 3:
            case 4: {
                // Kind 4 shows a fixed text from resources and kind 3 the detail passed in the
                // message. Both use OK as the positive button.
                String detail = this.kind == 4 ? context.getString(R.string.str_top_update_info_message) : args.getDetail();
                AlertDialogHelper helper = new AlertDialogHelper(null);
                helper.show(context, 1, null, null, detail, R.string.str_common_ok, 0, true, false);
                return helper;
            }
            default:
                // Every kind without a case here, 5 included, gets null from create.
                return null;
        }
    }

    /**
     * The IP address entry stays open while its address is incomplete or out of range, showing
     * why.
     */
    @Override
    public final boolean canCancel(MessageArgs args) {
        // Only an OK answer on kind 2 is checked. Any other answer, or a missing input view, lets
        // the dialog close.
        if (this.kind == 2 && args.getResult() == DialogResult.OK) {
            IpAddressInputView inputView = this.activity.ipInputDialog;
            if (inputView != null) {
                // The octets are normalised before validation, so the check and the shown message
                // see the same address. setMessage receives the result either way, and only
                // NO_ERROR lets the dialog close.
                inputView.normalizeOctets();
                IpInputError error = inputView.validate();
                inputView.setMessage(error);
                return error == IpInputError.NO_ERROR;
            }
        }
        return true;
    }

    @Override
    public final boolean handleResult(MessageArgs args) {
        MIXTopActivity activity = this.activity;
        DialogResult result = args.getResult();
        switch (this.kind) {
            case 0:
                activity.pairingHandler = null;
                return false;
            case 1: {
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                // The camera is looked up again at answer time, so a camera that disconnected
                // while the dialog showed is not touched.
                if (result == DialogResult.OK && camera != null && camera.sessionOpen) {
                    EOSCore.sharedInstance.disconnectCamera(camera, 1);
                }
                return false;
            }
            case 2: {
                IpAddressInputView inputView = activity.ipInputDialog;
                // Cleared before anything else, so the field ends up null whatever the answer.
                activity.ipInputDialog = null;
                // Validated again rather than relying on canCancel. Only a valid address is handed
                // to WifiConnector, after which both connection views are refreshed.
                if (result == DialogResult.OK && inputView != null && inputView.validate() == IpInputError.NO_ERROR) {
                    WifiConnector.getInstance().connect(inputView.getInputIpAddr());
                    activity.landscapeConnectStateView.scheduleRefresh();
                    activity.connectStateView.scheduleRefresh();
                }
                return false;
            }
            case 4: {
                AppSettings settings = AppSettings.INSTANCE;
                SharedPreferences.Editor editor = settings.editor;
                if (editor != null) {
                    // Written on any answer, not only OK, so the notice counts as shown once it
                    // closes. Without an editor nothing is saved.
                    editor.putBoolean("IS_SHOWN_UPDATE_INFO_1220", true);
                    editor.commit();
                }
                return false;
            }
            default:
                // Kinds with no case here, such as 3, take no action on their answer.
                return false;
        }
    }

    /**
     * Kind 0: the pairing list ended (cancelled, or a camera was chosen and connected).
     */
    @Override
    public final void onCancel() {
        // A cancel from the pairing list dismisses the pairing message, which ends kind 0 through
        // handleResult.
        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_WIFI_PAIRING);
    }

    @Override
    public final void onSelect(int status) {
        // A chosen camera dismisses the pairing message just as a cancel does.
        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_WIFI_PAIRING);
    }
}
