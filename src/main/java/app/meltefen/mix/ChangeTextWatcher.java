/*
 * Reacts to edits in an EditText tied to an IPTC field number of a MelteFenSettingView. After each
 * change it passes the text through Utf8LengthLimit.limitLength, lets ValueParser optionally
 * supply replacement text and a cursor position, and then tells the owner's change callback that
 * the content changed.
 */
package app.meltefen.mix;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.ValueParser;

import app.file.Utf8LengthLimit;


import app.settings.ChangeCallback;

public final class ChangeTextWatcher implements TextWatcher {
    public final EditText editText;
    public final Integer iptcField;
    public final MelteFenSettingView owner;

    public ChangeTextWatcher(MelteFenSettingView melteFenSettingView, Integer num, EditText editText) {
        this.owner = melteFenSettingView;
        this.iptcField = num;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Utf8LengthLimit.limitLength(editable, this.iptcField, this.editText);
        ValueParser.Result limitText = ValueParser.parse(editable.toString());
        if (limitText != null && ((Integer) limitText.cursor) != null) {
            // Calling setText from inside afterTextChanged runs this watcher again on the new
            // text.
            this.editText.setText((String) limitText.replacement);
            // The requested cursor is clamped to the new text length. For example, with 5
            // characters and a cursor of 8, the selection is set to 5.
            this.editText.setSelection(this.editText.getText().length() < ((Integer) limitText.cursor).intValue() ? this.editText.getText().length() : ((Integer) limitText.cursor).intValue());
        }
        ChangeCallback changeCallback = this.owner.changeCallback;
        if (changeCallback != null) {
            changeCallback.onContentChanged();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
