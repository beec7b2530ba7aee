/*
 * Shows two mutually exclusive choices for the IPTC output mode, one row each, and keeps both
 * rows' selected flag and end check icon in step. The constructor marks the row that matches the
 * current mode in AppSettings. onClick then marks the pressed row, unmarks the other, and stores
 * the chosen mode under IPTC_OUTPUT_MODE through the settings editor.
 */
package app.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.AppSettings;
import app.util.LayoutModes;
import app.meltefen.mix.ClickListener;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

public final class IptcOutputModeView extends ConstraintLayout implements View.OnClickListener {
    public final MIXImageFilterSectionItem xmpButton;
    public final MIXImageFilterSectionItem xmpIimButton;
    public final ViewRemovalAction viewModel;

    public IptcOutputModeView(Context context, ViewRemovalAction viewModel) {
        super(context);
        this.viewModel = viewModel;

        // Inflated into this layout, so the row lookups below find their views in it; the back
        // button gets a ClickListener with code 7.
        LayoutInflater.from(context)
                .inflate(R.layout.iptc_output_mode_setting_view, this);

        ((ImageButton) findViewById(R.id.iptc_output_mode_setting_back_btn))
                .setOnClickListener(new ClickListener(7, this));

        xmpButton = (MIXImageFilterSectionItem) findViewById(R.id.iptc_output_mode_setting_xmp);
        xmpIimButton = (MIXImageFilterSectionItem) findViewById(R.id.iptc_output_mode_setting_xmp_iim);
        xmpButton.setOnClickListener(this);
        xmpIimButton.setOnClickListener(this);

        AppSettings settings = AppSettings.INSTANCE;
        // Mode 1 selects the first row and mode 2 the second; any other value leaves both rows as
        // they were inflated, with neither marked.
        if (settings.getIptcOutputMode() == 1) {
            xmpButton.setSelected(true);
            xmpIimButton.setSelected(false);
            xmpButton.setCheckIconEnd(true);
            xmpIimButton.setCheckIconEnd(false);
        } else if (settings.getIptcOutputMode() == 2) {
            xmpButton.setSelected(false);
            xmpIimButton.setSelected(true);
            xmpButton.setCheckIconEnd(false);
            xmpIimButton.setCheckIconEnd(true);
        }
    }

    @Override
    public void onClick(View v) {
        AppSettings settings = AppSettings.INSTANCE;
        if (v.getId() == R.id.iptc_output_mode_setting_xmp) {
            // Pressing the row that is already selected changes nothing and stores nothing.
            if (!xmpButton.isSelected()) {
                xmpButton.setSelected(true);
                xmpIimButton.setSelected(false);
                xmpButton.setCheckIconEnd(true);
                xmpIimButton.setCheckIconEnd(false);

                // Without an editor the rows still switch but nothing is saved. The stored number
                // is the result of LayoutModes.ordinalOf(1), not 1 itself.
                if (settings.editor != null) {
                    settings.editor.putInt("IPTC_OUTPUT_MODE", LayoutModes.ordinalOf(1));
                    settings.editor.commit();
                }
            }
        } else if (v.getId() == R.id.iptc_output_mode_setting_xmp_iim) {
            if (!xmpIimButton.isSelected()) {
                xmpButton.setSelected(false);
                xmpIimButton.setSelected(true);
                xmpButton.setCheckIconEnd(false);
                xmpIimButton.setCheckIconEnd(true);
            }

            // Stores the result of LayoutModes.ordinalOf(2), the counterpart of the value stored
            // for the first row.
            if (settings.editor != null) {
                settings.editor.putInt("IPTC_OUTPUT_MODE", LayoutModes.ordinalOf(2));
                settings.editor.commit();
            }
        }
    }
}
