/*
 * Reacts after each edit of an IPTC field: it may trim the text to a UTF-8 length and may apply a
 * ValueParser rewrite with a cursor position. It then stores the final text in the bound model and
 * notifies the change callback.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.camera.AppSettings;
import app.file.Utf8LengthLimit;
import app.iptc.IptcField;
import app.settings.BaseSettingsView;
import app.settings.ChangeCallback;
import app.util.ValueParser;

public final class InputWatcher implements TextWatcher {

    public final EditorViewHolder holder;

    public InputWatcher(EditorViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        EditorViewHolder editorViewHolder = this.holder;
        // Description fields edit the primary text box; every other kind edits the secondary one.
        EditText editText = editorViewHolder.inputKind == IptcField.dc_description ? editorViewHolder.primaryEditText : editorViewHolder.secondaryEditText;
        // The byte limit applies only with a positive maxLength, IPTC output mode 2 and
        // suppression off.
        if (editorViewHolder.maxLength > 0 && AppSettings.INSTANCE.getIptcOutputMode() == 2 && !editorViewHolder.suppressed) {
            Utf8LengthLimit.limitLength(editable, editorViewHolder.maxLength, editText);
        }
        ValueParser.Result result = ValueParser.parse(editable.toString());
        if (result != null && ((Integer) result.cursor) != null) {
            editText.setText((String) result.replacement);
            int cursorPos = ((Integer) result.cursor).intValue();
            Editable text = editText.getText();
            // Clamps the cursor to the new text length; for example, position 12 in a 10-character
            // replacement becomes 10.
            if (text.length() < cursorPos) {
                cursorPos = editText.getText().length();
            }
            editText.setSelection(cursorPos);
        }
        MultiCallback watchState = editorViewHolder.watchState;
        if (watchState != null) {
            String newText = editText.getText().toString();
            BaseSettingsView textFieldController = (BaseSettingsView) watchState.target;
            IptcEditedItem textFieldModel = (IptcEditedItem) watchState.argument;
            // A read-only controller leaves the model unchanged and sends no notification.
            if (!textFieldController.readonly) {
                textFieldModel.value = newText;
                ChangeCallback changeCallback = textFieldController.callback;
                if (changeCallback != null) {
                    changeCallback.onContentChanged();
                }
            }
        }
    }
}
