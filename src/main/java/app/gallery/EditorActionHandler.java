/*
 * Handles the keyboard's done action for one of the two size fields of a ResizeSizeView. It hides
 * the keyboard, takes focus off the field it serves, and resets both fields if either one is
 * empty.
 */
package app.gallery;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener { // IME "done" -> validate fields
    // 0: width field, otherwise height field
    public final int field;
    public final ResizeSizeView owner;

    public EditorActionHandler(ResizeSizeView w, int field) {
        this.field = field;
        this.owner = w;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ResizeSizeView dlg = this.owner;
            // Without an input method manager nothing is hidden, unfocused or reset, yet the
            // action is still reported as handled.
            if (dlg.inputMethodManager != null) {
                dlg.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (field == 0) {
                    dlg.widthEdit.clearFocus();
                } else {
                    dlg.heightEdit.clearFocus();
                }
                if (dlg.widthEdit.getText().length() == 0 || dlg.heightEdit.getText().length() == 0) {
                    dlg.resetFields();
                }
            }
            // True consumes the done action. Any other action id returns false, so default
            // handling goes on.
            ret = true;
        }

        return ret;
    }
}
