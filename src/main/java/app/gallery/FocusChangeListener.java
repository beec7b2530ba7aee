/*
 * Focus handler shared by two dialogs and chosen by type. Types 0 and 1 do the same thing on the
 * resize dialog: when either size field gains focus, both hints are blanked and both stored sizes
 * are zeroed. Any other type serves the four octet fields of the IP address dialog. There, gaining
 * focus clears the error text, and losing focus normalises the number and tints the field by
 * validity. After either change, all four octets are checked again.
 */
package app.gallery;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera2.IpAddressInputView;
import jp.co.fenrovex.ic.ctp.R;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    /**
     * Cast to ResizeSizeView or IpAddressInputView depending on type, so the type must match the
     * layout passed in.
     */
    public final LinearLayout layout;

    public FocusChangeListener(LinearLayout linearLayout, int i) {
        this.type = i;
        this.layout = linearLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (type) {
            case 0: {
                ResizeSizeView dialog = (ResizeSizeView) layout;
                if (z) {
                    dialog.widthEdit.setHint("");
                    dialog.heightEdit.setHint("");
                    dialog.width = 0;
                    dialog.height = 0;
                }
                break;
            }
            case 1: {
                ResizeSizeView dialog = (ResizeSizeView) layout;
                if (z) {
                    dialog.widthEdit.setHint("");
                    dialog.heightEdit.setHint("");
                    dialog.width = 0;
                    dialog.height = 0;
                }
                break;
            }
            default:
                IpAddressInputView dialog = (IpAddressInputView) layout;
                EditText editText = (EditText) view;
                if (z) {
                    ((TextView) dialog.findViewById(R.id.ip_input_dialog_err_text)).setText("");
                } else {
                    // Normalises the field by re-parsing it, so "007" becomes "7". Text that is
                    // not a decimal int makes Integer.valueOf throw here.
                    if (!editText.getText().toString().equals("")) {
                        editText.setText(Integer.toString(Integer.valueOf(editText.getText().toString()).intValue()));
                    }
                    // The colour filter is applied to the field's background drawable with SRC_IN,
                    // recolouring it as a whole to one of two fixed colours.
                    if (!IpAddressInputView.isValidOctet(editText)) {
                        editText.getBackground().setColorFilter(new PorterDuffColorFilter(-65536, PorterDuff.Mode.SRC_IN));
                    } else {
                        editText.getBackground().setColorFilter(new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN));
                    }
                }
                // Runs on focus gain and loss alike. One invalid octet out of the four is enough
                // to show the error message, and nothing here clears it again until a field gains
                // focus.
                if (!IpAddressInputView.isValidOctet(dialog.octet1) || !IpAddressInputView.isValidOctet(dialog.octet2) || !IpAddressInputView.isValidOctet(dialog.octet3) || !IpAddressInputView.isValidOctet(dialog.octet4)) {
                    TextView textView = (TextView) dialog.findViewById(R.id.ip_input_dialog_err_text);
                    textView.setText(dialog.getResources().getString(R.string.str_top_dialog_input_value_err_message));
                    textView.setTextColor(-65536);
                    break;
                }
                break;
        }
    }
}
