/*
 * Forwards text edits in the resize dialog's width field (mode 0) or height field (any other mode)
 * to syncDimensions. An edit is passed on only while the watched field has focus. Text set into an
 * unfocused field therefore does not sync back.
 */
package app.gallery;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {

    public final int mode;
    public final ResizeSizeView host;

    public InputTextWatcher(ResizeSizeView dialog, int mode) {
        this.mode = mode;
        this.host = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both branches make the same call; the mode is checked again inside
        // notifyTextChangedFocus.
        switch (mode) {
            case 0:
                notifyTextChangedFocus(start, before, count, s);
                break;
            default:
                notifyTextChangedFocus(start, before, count, s);
                break;
        }
    }

    private void onAfterTextInternal(Editable s) {
    }

    private void onBeforeTextInternal(Editable s) {
    }

    private void notifyTextChanged(int start, int before, int count, CharSequence s) {
    }

    private void notifyTextChangedFocus(int start, int before, int count, CharSequence s) {
        switch (mode) {
            case 0:
                if (host.widthEdit.isFocused()) {
                    // Mode 0 passes 1 and the width field; other modes pass 2 and the height
                    // field.
                    host.syncDimensions(1, s);
                }
                break;
            default:
                if (host.heightEdit.isFocused()) {
                    host.syncDimensions(2, s);
                }
                break;
        }
    }
}
