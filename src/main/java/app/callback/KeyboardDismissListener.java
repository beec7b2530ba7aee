/*
 * An editor action listener shared by the device name and file name views. actionType 0 casts the
 * layout to DeviceNameView and any other value casts it to FileNameView. In both cases the done
 * action hides the soft keyboard.
 */
package app.callback;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.FileNameView;

public final class KeyboardDismissListener implements TextView.OnEditorActionListener {
    public final int actionType;
    public final LinearLayout layout;

    public KeyboardDismissListener(LinearLayout view, int type) {
        this.actionType = type;
        this.layout = view;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionType) {
            case 0:
                // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it, while other actions
                // return false so the default handling runs.
                if (actionId == 6) {
                    // The cast throws if the layout is not a DeviceNameView, so actionType must
                    // match the layout given to the constructor.
                    InputMethodManager imm = ((DeviceNameView)layout).inputMethodManager;
                    if (imm != null) {
                        // A null manager skips hiding, but the action is still consumed.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                    }
                    return true;
                }
                return false;
            default:
                if (actionId == 6) {
                    InputMethodManager imm = ((FileNameView)layout).inputMethodManager;
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                    }
                    return true;
                }
                return false;
        }
    }
}
