/*
 * A settings panel for the USB connection mode, shown as a connectivity/performance radio pair.
 * The constructor inflates the layout, seeds connectivityMode from AppSettings, attaches a
 * UsbModeClickListener to each radio and draws the initial state. After that, the listeners change
 * connectivityMode and updateRadios copies it onto the buttons.
 */
package app.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.camera.AppSettings;
import jp.co.fenrovex.ic.ctp.R;

public final class UsbConnectionSettingView extends LinearLayout {
    public final RadioButton connectivityRadio;
    public final RadioButton performanceRadio;
    public boolean connectivityMode;

    public UsbConnectionSettingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.setting_usb_connection_form_setting_view, this);
        // Read before updateRadios runs at the end of the constructor, so the first draw matches
        // the stored setting.
        this.connectivityMode = AppSettings.INSTANCE.isUsbCompatibleMode();
        this.connectivityRadio = findViewById(R.id.setting_connection_mode_usb_detail_connectivity_radio);
        this.performanceRadio = findViewById(R.id.setting_connection_mode_usb_detail_performance_radio);
        this.connectivityRadio.setOnClickListener(new UsbModeClickListener(this, 0));
        this.performanceRadio.setOnClickListener(new UsbModeClickListener(this, 1));
        this.updateRadios();
    }

    public final void updateRadios() {
        // Both buttons are set on every call, so exactly one ends up checked.
        if (this.connectivityMode) {
            this.connectivityRadio.setChecked(true);
            this.performanceRadio.setChecked(false);
        } else {
            this.connectivityRadio.setChecked(false);
            this.performanceRadio.setChecked(true);
        }
    }
}
