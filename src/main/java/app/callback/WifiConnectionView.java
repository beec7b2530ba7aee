package app.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.camera.AppSettings;

import jp.co.fenrovex.ic.ctp.R;

/**
 * A custom view that provides a user interface for switching between
 * different WiFi connection modes, such as tethering and Access Point (AP) mode.
 * <p>
 * This view displays two radio buttons and a status text view, allowing the
 * user to select the desired WiFi connection mode and see a corresponding
 * description.
 */
public final class WifiConnectionView extends LinearLayout {
    /** Flag to track if Access Point mode is currently enabled. */
    public boolean apModeEnabled;
    /**
     * Filled in once by the constructor from the inflated layout, so it is never null after
     * construction.
     */
    public final TextView statusText;
    public final RadioButton tetheringRadio;
    public final RadioButton apRadio;

    /**
     * Constructs a new WifiConnectionView.
     * @param context The context to use for inflating the layout and retrieving resources.
     */
    public WifiConnectionView(Context context) {
        super(context);
        LayoutInflater
            .from(context)
            .inflate(R.layout.setting_wifi_connection_form_setting_view, this);

        // Seeds the selection from the stored setting; the view only reads it here and never
        // writes it back.
        this.apModeEnabled =
            AppSettings.INSTANCE.isWirelessConnectionMode();

        RadioButton tethering =
            (RadioButton)this.findViewById(
                R.id.setting_connection_mode_wifi_tethering_radio);

        RadioButton ap =
            (RadioButton)this.findViewById(
                R.id.setting_connection_mode_wifi_ap_radio);

        this.tetheringRadio = tethering;
        this.apRadio = ap;

        // Action 0 is tethering and action 1 is AP; the listener tells the two radios apart only
        // by this number.
        tethering.setOnClickListener(
            new ToggleClickListener(this, 0));

        ap.setOnClickListener(
            new ToggleClickListener(this, 1));

        TextView statusView =
            (TextView)this.findViewById(
                R.id.setting_connection_mode_wifi_textview);

        this.statusText = statusView;
        // Cleared first so no layout text shows if the update below stops early.
        statusView.setText("");

        // Must run after every field is assigned, since it reads both radios and the status text.
        this.updateModeSelection();
    }

    /**
     * Updates the UI to reflect the currently selected WiFi mode.
     * This method sets the state of the radio buttons and updates the
     * descriptive text to match the selection.
     */
    public final void updateModeSelection() {
        String text;

        // Both radios are set in each branch so exactly one is checked, whatever their state was
        // before.
        if (this.apModeEnabled) {
            this.apRadio.setChecked(true);
            this.tetheringRadio.setChecked(false);

            text =
                this.getResources().getString(
                    R.string.str_appset_connection_mode_dialog_wireless_ap_message);
        }
        else {
            this.apRadio.setChecked(false);
            this.tetheringRadio.setChecked(true);

            text =
                this.getResources().getString(
                    R.string.str_appset_connection_mode_dialog_wireless_tethering_message);
        }

        this.statusText.setText(text);
    }
}
