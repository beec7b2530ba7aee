/*
 * Maps each clickable control of the upload file type view to one action by type. Type 0 calls the
 * listener's onDone, type 2 focuses the JPEG resize value field and opens the keyboard, and every
 * other type flips one switch.
 */
package app.callback;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Click handler for the controls of the upload file type setting view.
 */
public final class SettingClickHandler implements View.OnClickListener {
    public final UploadFileTypeView owner;
    public final int type;

    public SettingClickHandler(UploadFileTypeView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    public void onClick(View v) {
        switch(this.type) {
            case 0:
                UploadFileTypeView uploadView = this.owner;
                uploadView.listener.onDone();
                break;
            case 1:
                uploadView = this.owner;
                // Rows flip their switch with setChecked, so the switch's checked-change listener
                // runs as if the switch itself had been tapped.
                uploadView.jpegResizeSwitch.setChecked(!this.owner.jpegResizeSwitch.isChecked());
                break;
            case 2:
                uploadView = this.owner;
                uploadView.jpegResizeValueEdit.requestFocus();
                EditText valueEdit = uploadView.jpegResizeValueEdit;
                // Setting the selection to the text length puts the cursor after the last
                // character, so typing appends.
                valueEdit.setSelection(valueEdit.getText().toString().length());
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is
                // requested for the field that just took focus.
                InputMethodManager inputManager = (InputMethodManager)uploadView.getContext().getSystemService("input_method");
                inputManager.showSoftInput(uploadView.jpegResizeValueEdit, 0);
                break;
            case 3:
                uploadView = this.owner;
                uploadView.imageFilterSwitch.setChecked(!this.owner.imageFilterSwitch.isChecked());
                break;
            case 4:
                uploadView = this.owner;
                uploadView.melvaDorFilterSwitch.setChecked(!this.owner.melvaDorFilterSwitch.isChecked());
                break;
            case 5:
                uploadView = this.owner;
                uploadView.movieFilterSwitch.setChecked(!this.owner.movieFilterSwitch.isChecked());
                break;
            case 6:
                uploadView = this.owner;
                uploadView.wavFilterSwitch.setChecked(!this.owner.wavFilterSwitch.isChecked());
                break;
            default:
                // Any type not listed above toggles the JPEG quality switch.
                uploadView = this.owner;
                SwitchCompat qualitySwitch = uploadView.jpegQualitySwitch;
                qualitySwitch.setChecked(!qualitySwitch.isChecked());
        }

    }
}
