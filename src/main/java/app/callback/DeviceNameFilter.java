/*
 * Checks edits to the device name. It builds the text as it would read after the edit and rejects
 * the edit when that text breaks the rules. When an insert at position 0 starts with a
 * non-alphanumeric character, it also shows the naming rule in the view's info text.
 */
package app.callback;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;

public final class DeviceNameFilter implements InputFilter {
    public final DeviceNameView deviceNameView;

    public DeviceNameFilter(DeviceNameView view) {
        this.deviceNameView = view;
    }

    // Accepts printable ASCII up to 16 characters; text typed at the start must begin with a letter or digit
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String insertStr = source.subSequence(start, end).toString();
        StringBuilder fullText = new StringBuilder();
        fullText.append(dest);
        fullText.replace(dstart, dend, insertStr);
        String fullStr = fullText.toString();
        // Empty text passes. Otherwise every character must lie between space and tilde, and the
        // length must be at most 16. For example, a 17-character name or one containing é fails.
        boolean validText = (fullStr == null || fullStr.length() < 1 || (fullStr.matches("^[\\u0020-\\u007E]+$") && fullStr.length() <= 16));
        // Checked only when text is inserted at offset 0. For example, typing "_" into an empty
        // field sets invalidStart, while "a_" passes.
        boolean invalidStart = (validText && dstart == 0 && insertStr != null && insertStr.length() != 0 && (insertStr.length() >= 1 ?
                !insertStr.substring(0, 1).matches("^[a-zA-Z0-9]+$") : true));
        if (invalidStart) {
            ((TextView) deviceNameView.findViewById(R.id.setting_dev_info_text)).setText(
                    deviceNameView.getResources().getText(R.string.str_appset_smartphone_name_rule)
            );
        }
        // Returning source accepts the edit. Returning the span of dest being replaced keeps the
        // old text; for a plain insert (dstart == dend) that span is empty, so nothing is added.
        return (validText && !invalidStart) ? source : dest.subSequence(dstart, dend);
    }
}
