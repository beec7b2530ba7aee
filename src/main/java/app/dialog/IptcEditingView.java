/*
 * Single-row editor for one metadata item that inflates a layout with a label and a text field,
 * fills them from a given item, and returns the item with the field's current text. The field's
 * Done action goes to the kind-0 branch of the editor action handler, which hides the keyboard
 * with the manager fetched here. setIptcEditingItem must run before getResult, since getResult
 * writes into the stored item.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class IptcEditingView extends LinearLayout {

    public IptcEditingItem item = null;
    public TextView originalNameView = null;
    public EditText editText = null;

    public final InputMethodManager inputMethodManager;



    public IptcEditingView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.iptc_display_editing_item_name_view, this);

        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        this.originalNameView = (TextView) findViewById(R.id.iptc_display_editing_item_name_original_name);

        this.editText = (EditText) findViewById(R.id.iptc_display_editing_item_name_edittext);
        this.editText.setOnEditorActionListener(new EditorActionHandler(this, 0));
    }

    public IptcEditingItem getResult() {
        String text = this.editText.getText().toString();
        this.item.value = text;

        return this.item;
    }

    public void setIptcEditingItem(IptcEditingItem item) {
        // Works on a copy, so the caller's item is never changed; getResult hands back this copy.
        this.item = new IptcEditingItem(item.tag, item.modified, item.value);

        if (this.originalNameView != null) {
            this.originalNameView.setText(IptcSettingsManager.getLabel(MIXApp.getInstance().getApplicationContext(), this.item.tag));
        }

        if (this.editText != null) {

            this.editText.setText(this.item.value);
        }
    }
}
