/*
 * Turns a click on an option row into a change on the owning ShareSettingView, chosen by the index
 * given at construction. Indexes 0 to 3 flip the audio, meltefen, JPEG quality and resize
 * switches; the view listens to all four, so each flip runs its onCheckedChanged. Any other index
 * puts focus and the caret in the resize field and opens the keyboard.
 */
package app.share;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

public final class ToggleClickListener implements View.OnClickListener {
    public final int index;
    public final ShareSettingView owner;

    public ToggleClickListener(ShareSettingView shareSettingView, int index) {
        this.index = index;
        this.owner = shareSettingView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int index = this.index;
        ShareSettingView shareSettingView = this.owner;
        switch (index) {
            case 0: {
                SwitchCompat attachAudioSwitch = shareSettingView.attachAudioSwitch;
                attachAudioSwitch.setChecked(!attachAudioSwitch.isChecked());
                return;
            }
            case 1: {
                SwitchCompat attachMeltefenSwitch = shareSettingView.attachMeltefenSwitch;
                attachMeltefenSwitch.setChecked(!attachMeltefenSwitch.isChecked());
                return;
            }
            case 2: {
                SwitchCompat jpegQualitySwitch = shareSettingView.jpegQualitySwitch;
                jpegQualitySwitch.setChecked(!jpegQualitySwitch.isChecked());
                return;
            }
            case 3: {
                SwitchCompat jpegResizeSwitch = shareSettingView.jpegResizeSwitch;
                jpegResizeSwitch.setChecked(!jpegResizeSwitch.isChecked());
                return;
            }
            default:
                EditText editText = shareSettingView.jpegResizeValueEdit;
                // Focus is requested first, so the caret placement and keyboard below apply to the
                // resize field.
                editText.requestFocus();
                EditText editText2 = shareSettingView.jpegResizeValueEdit;
                // Moves the caret after the last character, so "1200" puts it at position 4 and
                // typing appends; the keyboard is then requested with flag 0, no extra options.
                editText2.setSelection(editText2.getText().toString().length());
                ((InputMethodManager) shareSettingView.getContext().getSystemService("input_method")).showSoftInput(shareSettingView.jpegResizeValueEdit, 0);
                return;
        }
    }
}
