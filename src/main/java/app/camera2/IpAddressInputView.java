/*
 * A LinearLayout that inflates a dialog layout with four numeric fields, one per IPv4 octet, each
 * limited to three characters. It watches text changes in all four fields. When the focused field
 * reaches three digits, it schedules a deferred update after 500 ms. Callers use normalizeOctets
 * to strip leading zeros, validate to classify the input, getInputIpAddr to join it into dotted
 * form, and setMessage to show the error text for a given IpInputError.
 */
package app.camera2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;

import app.ui.DeferredSectionUpdate;

import app.gallery.FocusChangeListener;

public final class IpAddressInputView
        extends LinearLayout implements TextWatcher {
    public static final int DEFAULT_VALUE = 0;
    public EditText octet1;
    public EditText octet2;
    public EditText octet3;
    public EditText octet4;
    /**
     * The octet field that last received a matching text change while focused; afterTextChanged
     * updates it.
     */
    public EditText focusedOctet;

    public IpAddressInputView(Context context) {
        super(context);

        octet1 = null;
        octet2 = null;
        octet3 = null;
        octet4 = null;
        focusedOctet = null;

        // One FocusChangeListener instance is shared by all four fields.
        FocusChangeListener lFocusChangeListener = new FocusChangeListener(this, 2);
        LayoutInflater.from(context).inflate(R.layout.connection_ip_input_dialog, this);

        octet1 = (EditText)findViewById(R.id.top_dialog_ip_addr_part1);
        octet2 = (EditText)findViewById(R.id.top_dialog_ip_addr_part2);
        octet3 = (EditText)findViewById(R.id.top_dialog_ip_addr_part3);
        octet4 = (EditText)findViewById(R.id.top_dialog_ip_addr_part4);

        setupOctetField(octet1);
        setupOctetField(octet2);
        setupOctetField(octet3);
        setupOctetField(octet4);

        octet1.setOnFocusChangeListener(lFocusChangeListener);
        octet2.setOnFocusChangeListener(lFocusChangeListener);
        octet3.setOnFocusChangeListener(lFocusChangeListener);
        octet4.setOnFocusChangeListener(lFocusChangeListener);

        octet1.addTextChangedListener(this);
        octet2.addTextChangedListener(this);
        octet3.addTextChangedListener(this);
        octet4.addTextChangedListener(this);

        // Each field is tagged with its position, 1 to 4.
        octet1.setTag(Integer.valueOf(1));
        octet2.setTag(Integer.valueOf(2));
        octet3.setTag(Integer.valueOf(3));
        octet4.setTag(Integer.valueOf(4));
    }

    @Override
    public void afterTextChanged(Editable inString) {
        // Only one watcher serves all four fields, so the changed field is found as the focused
        // one whose text equals the edited text. If none matches, nothing is scheduled.
        if (octet1.hasFocus() && inString.toString().equals(octet1.getText().toString())) {
            focusedOctet = octet1;
        }
        else if (octet2.hasFocus() && inString.toString().equals(octet2.getText().toString())) {
            focusedOctet = octet2;
        }
        else if (octet3.hasFocus() && inString.toString().equals(octet3.getText().toString())) {
            focusedOctet =  octet3;
        }
        else if (octet4.hasFocus() && inString.toString().equals(octet4.getText().toString())) {
            focusedOctet = octet4;
        }
        else {
            return;
        }
        EditText lNode = focusedOctet;
        if (lNode != null) {
            // Three characters is the most the LengthFilter allows, so a full octet schedules a
            // DeferredSectionUpdate on a Handler for the current thread, 500 ms later.
            if (lNode.getText().length() == 3) {
                new Handler().postDelayed(new DeferredSectionUpdate(3, this), 500L);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Parsing and reprinting each non-empty field drops leading zeros, so "007" becomes "7" and
     * "000" becomes "0". Empty fields are left as they are.
     */
    public final void normalizeOctets() {
        EditText mEditText1 = octet1;
        if (!mEditText1.getText().toString().equals("")) {
            String addr = Integer.toString(
                    Integer.valueOf(mEditText1.getText().toString()).intValue());
            mEditText1.setText(addr);
        }
        mEditText1 = octet2;
        if (!mEditText1.getText().toString().equals("")) {
            String addr = Integer.toString(
                    Integer.valueOf(mEditText1.getText().toString()).intValue());
            mEditText1.setText(addr);
        }
        mEditText1 = octet3;
        if (!mEditText1.getText().toString().equals("")) {
            String addr = Integer.toString(
                    Integer.valueOf(mEditText1.getText().toString()).intValue());
            mEditText1.setText(addr);
        }
        mEditText1 = octet4;
        if (!mEditText1.getText().toString().equals("")) {
            String addr = Integer.toString(
                    Integer.valueOf(mEditText1.getText().toString()).intValue());
            mEditText1.setText(addr);
        }
    }

    /**
     * Blank fields take priority: any empty field gives INSUFFICIENT. Only when all four are
     * filled does a value outside 0 to 255 give VALUE. For example, 192, 168, 1, 256 gives VALUE.
     */
    public final IpInputError validate() {
        IpInputError result = IpInputError.NO_ERROR;
        if((!octet1.getText().toString().equals("")) && (!octet2.getText().toString().equals(""))
                && (!octet3.getText().toString().equals("")) && (!octet4.getText().toString().equals(""))) {
            if ((isValidOctet(octet1)) && (isValidOctet(octet2))
                    && (isValidOctet(octet3)) && (isValidOctet(octet4))) {
                result = IpInputError.NO_ERROR;
            } else {
                result = IpInputError.VALUE;
            }
        } else {
            result = IpInputError.INSUFFICIENT;
        }
        return result;
    }

    /**
     * An empty field counts as valid here; validate checks for blanks separately.
     */
    public static boolean isValidOctet(EditText obj) {
        String mStr = obj.getText().toString();
        if (mStr.equals("")) {
            return true;
        }
        int iVal = Integer.valueOf(mStr);
        return (iVal >= 0) && (iVal <= 255);
    }

    public static void setupOctetField(EditText paramView) {
        // Input type 2 is the number class, and the length filter caps each field at three
        // characters.
        paramView.setInputType(2);
        paramView.setImeOptions(268435462);
        // The field background is tinted a fixed colour in SRC_IN mode.
        paramView.getBackground().setColorFilter(new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN));
        paramView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
    }

    /**
     * Returns null if any field is empty. Values are not range-checked here, so callers check
     * validate first.
     */
    public String getInputIpAddr() {
        Editable mEditable1 = octet1.getText();
        Editable mEditable2 = octet2.getText();
        Editable mEditable3 = octet3.getText();
        Editable mEditable4 = octet4.getText();
        if ((!mEditable1.toString().equals("")) && (!mEditable2.toString().equals(""))
                && (!mEditable3.toString().equals("")) && (!mEditable4.toString().equals(""))) {
            return mEditable1.toString() + "." + mEditable2.toString() + "." + mEditable3.toString() + "."
                    + mEditable4.toString();
        }
        return null;
    }

    public void setMessage(IpInputError paramInt) {
        TextView localTextView = (TextView)findViewById(R.id.ip_input_dialog_err_text);
        String str;

        localTextView.setTextColor(-65536);
        // Ordinal 1 is INSUFFICIENT and 2 is VALUE. NO_ERROR falls to the default and clears the
        // message, while the text colour is still set to a fixed red.
        switch (paramInt.ordinal()) {
            default: {
                str = "";
                break;
            }
            case 2: {
                str = getResources().getString(R.string.str_top_dialog_input_value_err_message);
                break;
            }
            case 1: {
                str = getResources().getString(R.string.str_top_dialog_input_insufficient_err_message);
                break;
            }
        }
        localTextView.setText(str);
    }
}
