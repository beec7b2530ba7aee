/*
 * Runs the follow-up step that kind selects when a dialog reports a result; every kind returns
 * true.
 */
package dialogs;

import app.camera.DialogCallback;
import app.camera.DialogResult;

import topui.TopActionCallback;

/**
 * Dialog callback that the obfuscator merged from small lambdas: kind picks what follows the
 * dialog.
 * <ul>
 *   <li>21: the low storage warning was closed: the top screen's pending step goes on</li>
 * </ul>
 */
public final class DialogListener implements DialogCallback {
    public final int kind;
    public final Object target;

    public DialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onResult(DialogResult result) {
        switch (this.kind) {
            case 21:
                ((TopActionCallback) this.target).invoke();
                return true;
            default:
                return true;
        }
    }

    /**
     * Nothing is done when the dialog appears.
     */
    @Override
    public final void onShown() {
    }
}
