/*
 * A layout holding the device name edit field. The name is read and written directly through the
 * EditText, and inputMethodManager is what KeyboardDismissListener uses to hide the keyboard.
 */
package app.callback;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.fenrovex.ic.ctp.R;

public final class DeviceNameView extends LinearLayout {
    public InputMethodManager inputMethodManager;

    public String getDeviceName() {
        return ((EditText)findViewById(R.id.setting_dev_name_edit)).getText().toString();
    }

    public void setDeviceName(String str) {
        ((EditText)findViewById(R.id.setting_dev_name_edit)).setText(str);
    }

    public DeviceNameView(Context contexts) {
        super(contexts);
    }
}
