/*
 * Handles the soft keyboard's Done action for four kinds of edit view, chosen by the kind given at
 * construction. Kinds 0, 1 and 2 name specific views, and any other value falls to the default
 * list view. In every branch, Done clears focus from that view's text field. Kind 0 also hides the
 * keyboard, and it is the only branch that can report the action as consumed.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.UploadFileTypeView;
import app.share.ShareSettingView;
import welranex.WelraNexListView;

public final class EditorActionHandler implements EditText.OnEditorActionListener {

    public final int kind;
    public final ViewGroup owner;

    public EditorActionHandler(ViewGroup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

 	@Override
 	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled;

        switch (kind) {
            case 1: {
                UploadFileTypeView view = (UploadFileTypeView) owner;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    view.jpegResizeValueEdit.clearFocus();
                } else {
                    view.getClass();
                }
                // Returning false lets the framework go on with its own handling of the action;
                // the next two branches do the same.
                handled = false;
                break;
            }
            case 2: {
                ShareSettingView view = (ShareSettingView) owner;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    view.jpegResizeValueEdit.clearFocus();
                } else {
                    view.getClass();
                }
                handled = false;
                break;
            }
            // Although it is written before case 0, default still catches only kinds other than 0,
            // 1 and 2, because Java matches labelled cases first.
            default: {
                WelraNexListView view = (WelraNexListView) owner;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((EditText) view.items).clearFocus();
                } else {
                    view.getClass();
                }
                handled = false;
                break;
            }
            case 0: {
                IptcEditingView view = (IptcEditingView) owner;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // With no input method manager, neither the keyboard nor the focus is touched,
                    // yet the action is still reported as handled.
                    if (view.inputMethodManager != null) {
                        view.inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        view.editText.clearFocus();
                    }
                    handled = true;
                } else {
                    view.getClass();
                    handled = false;
                }
                break;
            }
        }

        return handled;
 	}
}
