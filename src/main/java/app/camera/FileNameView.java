/*
 * A text field for entering a file name, with an info line beneath it that first shows a title and
 * later shows validation or error messages. isValidFileName reads the field, writes the reason for
 * rejection into the info line and hides that line when the name passes. getFileName and
 * setFileName read and write the same field.
 */
package app.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.KeyboardDismissListener;

import jp.co.fenrovex.ic.ctp.R;

public final class FileNameView extends LinearLayout {

    public final InputMethodManager inputMethodManager;

    public FileNameView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_filename_view, this);
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        EditText editText = (EditText) findViewById(R.id.filename_view_edittext);
        // Input type 1 is TYPE_CLASS_TEXT; Done is the editor action and no full-screen extract
        // editor is used. Editor actions go to a KeyboardDismissListener built with this view.
        editText.setInputType(1);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        editText.setText("");
        editText.setOnEditorActionListener(new KeyboardDismissListener(FileNameView.this, 1));

        TextView textView = (TextView) findViewById(R.id.filename_view_info_textview);
        textView.setText(getResources().getText(R.string.str_iptc_setting_save_file_title));
        textView.setVisibility(VISIBLE);
    }

    public final boolean isValidFileName() {
        String existing = ((EditText) findViewById(R.id.filename_view_edittext)).getText().toString();
        TextView view = (TextView) findViewById(R.id.filename_view_info_textview);
        int len = existing.length();
        if (len == 0) {
            view.setText(getResources().getText(R.string.str_iptc_preset_no_name));
            view.setVisibility(VISIBLE);
            return false;
        } else {
            // A name starting with a dot or a space is rejected without the regex check.
            if (!existing.startsWith(".") && !existing.startsWith(" ")) {
                // These pieces are joined into one bracket class, so any name containing ( < > : *
                // ? " / \ | or ) anywhere matches and is rejected. For example, "a:b" and "shot
                // (1)" both fail.
                String[] pattern = {"(", "<", "|", ">", ":", "\\*", "?", "\"", "/", "\\\\", "\\|", ")"};
                StringBuilder result0 = new StringBuilder("^.*[");
                for (Object obj : pattern) {
                    String str = (String) obj;
                    result0.append(str + "|");
                }
                result0.append("].*$");
                String regex = result0.toString();
                if (!existing.matches(regex)) {
                    view.setVisibility(GONE);
                    return true;
                }
            }
            view.setText(getResources().getText(R.string.str_file_select_msg_invalid_file_name));
            view.setVisibility(VISIBLE);
            return false;
        }
    }

    public String getFileName() {
        EditText view = (EditText) findViewById(R.id.filename_view_edittext);
        return view.getText().toString();
    }

    public void setFileName(String text) {
        EditText view = (EditText) findViewById(R.id.filename_view_edittext);
        view.setText(text);
    }

    /**
     * This also turns the info text red, and isValidFileName never resets the colour, so later
     * validation messages stay red.
     */
    public void setMessageTextView(String text) {
        TextView view = (TextView) findViewById(R.id.filename_view_info_textview);
        view.setText(text);
        view.setTextColor(getContext().getColor(R.color.text_red));
        view.setVisibility(VISIBLE);
    }

    public void setTitleTextView(String text) {
        TextView view = (TextView) findViewById(R.id.filename_view_title_textview);
        view.setText(text);
    }
}
