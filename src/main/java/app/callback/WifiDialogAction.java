/*
 * Drives two dialogs for the owning CameraImportSettingView, chosen by kind. Kind 0 is a yes/no
 * confirmation that shows a comment from the message arguments; on OK, handleResult disconnects
 * the connected camera on a new thread. Any other kind shows an IP address input dialog and stores
 * its view on the owner's connectionListener. For kind 1, canCancel validates that input on OK and
 * asks WifiConnector to connect. handleResult clears the stored input view for every non-zero
 * kind.
 */
package app.callback;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.camera2.IpAddressInputView;
import app.camera2.IpInputError;
import app.camera2.WifiConnector;
import app.message.BaseMessage;
import app.message.MessageArgs;
import app.message.MessageKey;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import jp.co.fenrovex.ic.ctp.R;

public final class WifiDialogAction
extends BaseMessage {
    public final int kind;
    public final CameraImportSettingView owner;

    public WifiDialogAction(CameraImportSettingView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean canCancel(MessageArgs messageArgs) {
        // Only kind 1 checks the IP input; every other kind defers to BaseMessage.
        switch (this.kind) {
            default: {
                return super.canCancel(messageArgs);
            }
            case 1: 
        }
        CameraImportSettingView cameraImportSettingView = this.owner;
        // The keyboard is hidden from the input view's window first, whatever the result, with
        // flag 2 (InputMethodManager.HIDE_NOT_ALWAYS).
        InputMethodManager inputMethodManager = (InputMethodManager)cameraImportSettingView.activity.getSystemService("input_method");
        IBinder windowToken = cameraImportSettingView.connectionListener.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(windowToken, 2);
        DialogResult dialogResult = (DialogResult)messageArgs.getValue(MessageKey.MESSAGE_RESULT);
        boolean handled = true;
        // Returns true for a valid OK or for CANCEL. It returns false after an invalid entry,
        // whose error is shown on the input view, and for a null or any other result.
        if (dialogResult != null && dialogResult.equals(DialogResult.OK)) {
            // normalizeOctets runs before validate, and the address passed to connect is read
            // after both.
            cameraImportSettingView.connectionListener.normalizeOctets();
            IpInputError ipInputError = cameraImportSettingView.connectionListener.validate();
            if (ipInputError == IpInputError.NO_ERROR) {
                WifiConnector.getInstance().connect(cameraImportSettingView.connectionListener.getInputIpAddr());
                // After a successful connect request, the connection state view is asked to
                // refresh.
                cameraImportSettingView.connectStateView.scheduleRefresh();
                return handled;
            } else {
                cameraImportSettingView.connectionListener.setMessage(ipInputError);
                return false;
            }
        } else if (dialogResult != null && dialogResult.equals(DialogResult.CANCEL)) {
            return handled;
        } else {
            return false;
        }
    }

    @Override
    public final Object create(MessageArgs messageArgs) {
        switch (this.kind) {
            default: {
                IpAddressInputView ipAddressInputView = new IpAddressInputView(this.owner.activity);
                CameraImportSettingView cameraImportSettingView = this.owner;
                // Stored on the owner before the dialog shows, so canCancel and handleResult reach
                // this input view through the owner.
                cameraImportSettingView.connectionListener = ipAddressInputView;
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
                int okText = R.string.str_common_ok;
                int cancelText = R.string.str_common_cancel;
                alertDialogHelper.show(cameraImportSettingView.activity, 1, ipAddressInputView, null, null, okText, cancelText, false, true);
                return alertDialogHelper;
            }
            case 0: 
        }
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
        // A null values map gives a null comment.
        String comment = messageArgs.values != null ? (String)messageArgs.values.get(MessageKey.MESSAGE_WIFI_DISCONNECT_COMMENT) : null;
        int yesText = R.string.str_common_yes;
        int noText = R.string.str_common_no;
        alertDialogHelper.show(this.owner.activity, 1, null, null, comment, yesText, noText, true, false);
        return alertDialogHelper;
    }

    @Override
    public final boolean handleResult(MessageArgs messageArgs) {
        switch (this.kind) {
            default: {
                // Non-zero kinds drop the owner's reference to the input view and report true.
                this.owner.connectionListener = null;
                return true;
            }
            case 0: 
        }
        // Kind 0 disconnects only on OK and only when a camera is connected; CameraDisconnectTask
        // runs on a new thread, not the caller's, and kind 0 always reports false.
        if (messageArgs.getResult().equals(DialogResult.OK)) {
            EOSCamera eosCamera = EOSCore.sharedInstance.connectedCamera;
            if (eosCamera != null) {
                Thread thread = new Thread(new CameraDisconnectTask(eosCamera, 0));
                thread.start();
            }
        }
        return false;
    }
}
