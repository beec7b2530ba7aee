/*
 * Carries a message's parameters and outcome in one untyped map keyed by MessageKey. Callers fill
 * it through setters, handlers read it through typed getters, and the dialog result is written
 * back into the same object. Every getter tolerates a null map by returning null or a fallback
 * value.
 */
package app.message;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import app.camera.DialogResult;

public class MessageArgs {

    /**
     * Raw map, so each getter casts; storing a value of the wrong type under a key throws
     * ClassCastException when its getter reads it.
     */
    public HashMap values = null;

    public MessageArgs() {
        values = new HashMap();
    }

    public MessageArgs(MessageId id) {
        values = new HashMap();
        values.put(MessageKey.MESSAGE_ID, id);
    }

    /**
     * Copies every entry of args into this map, and entries from args overwrite keys both maps
     * share; a null args is ignored.
     */
    public void merge(MessageArgs args) {
        if (values != null && args != null) {
            values.putAll(args.values);
        }
    }

    public void setContext(Context context) {
        if (values != null) {
            values.put(MessageKey.MESSAGE_CONTEXT, context);
        }
    }

    /**
     * Unlike the other setters, this one does not check for a null map. Button entries here are
     * resource ids, while setStrings stores literal button strings under separate keys.
     */
    public void setDialogOptions(String title, String detail, int posId, int negId, boolean modal, boolean returnDisable) {
        values.put(MessageKey.MESSAGE_TITLE_STRING, title);
        values.put(MessageKey.MESSAGE_DETAIL_STRING, detail);
        values.put(MessageKey.MESSAGE_POSITIVE_BTN_RES_ID, posId);
        values.put(MessageKey.MESSAGE_NEGATIVE_BTN_RES_ID, negId);
        values.put(MessageKey.MESSAGE_DIALOG_IS_MODAL, modal);
        values.put(MessageKey.MESSAGE_DIALOG_RETURN_DISABLE, returnDisable);
    }

    public void setButtonsEnabled(Boolean leftBtn, Boolean rightBtn) {
        if (values != null) {
            values.put(MessageKey.MESSAGE_DIALOG_LEFT_BTN_ENABLE, leftBtn);
            values.put(MessageKey.MESSAGE_DIALOG_RIGHT_BTN_ENABLE, rightBtn);
        }
    }

    public void setStrings(String detail, String posString, String negString) {
        if (values != null) {
            // Explicitly stores a null title, so getTitle returns null afterward and CommonMessage
            // takes its plain, layout-free path.
            values.put(MessageKey.MESSAGE_TITLE_STRING, null);
            values.put(MessageKey.MESSAGE_DETAIL_STRING, detail);
            values.put(MessageKey.MESSAGE_POSITIVE_STRING, posString);
            values.put(MessageKey.MESSAGE_NEGATIVE_STRING, negString);
        }
    }

    public void setCloseOption(MessageArgs args) {
        if (values != null) {
            values.put(MessageKey.MESSAGE_DIALOG_CLOSE_OPTION, args);
        }
    }

    public void setResult(DialogResult result) {
        if (values != null) {
            values.put(MessageKey.MESSAGE_RESULT, result);
        }
    }

    public void setView(View view) {
        if (values != null) {
            values.put(MessageKey.MESSAGE_VIEW, view);
        }
    }

    public Object getValue(MessageKey key) {
        if (values != null) {
            return values.get(key);
        }
        return null;
    }

    public Context getContext() {
        if (values != null) {
            return (Context) values.get(MessageKey.MESSAGE_CONTEXT);
        }
        return null;
    }

    public String getDetail() {
        if (values != null) {
            return (String) values.get(MessageKey.MESSAGE_DETAIL_STRING);
        }
        return null;
    }

    public String getTitle() {
        if (values != null) {
            return (String) values.get(MessageKey.MESSAGE_TITLE_STRING);
        }
        return null;
    }

    public MessageId getId() {
        if (values != null) {
            return (MessageId) values.get(MessageKey.MESSAGE_ID);
        }
        // The fallback applies only to a null map; a map without the MESSAGE_ID key yields null
        // instead.
        return MessageId.MSG_ID_INVALID_VALUE;
    }

    public DialogResult getResult() {
        if (values != null) {
            return (DialogResult) values.get(MessageKey.MESSAGE_RESULT);
        }
        // UNKNOWN is returned only when the map itself is null; a missing result entry gives null,
        // which never equals DialogResult.OK.
        return DialogResult.UNKNOWN;
    }

    public View getView() {
        if (values != null) {
            return (View) values.get(MessageKey.MESSAGE_VIEW);
        }
        return null;
    }

    public boolean isEmpty() {
        // A map holding only null values still counts as non-empty, because put with a null value
        // still adds an entry.
        if (values == null || values.size() == 0) {
            return true;
        }
        return false;
    }
}
