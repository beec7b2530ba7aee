/*
 * Radio-style row that inflates its own layout and exposes the check icon, title and root
 * container as public fields. It applies an optional title and background read from XML
 * attributes, and passes checking and enabling on to the child views.
 */
package jp.co.fenrovex.ic.cameraconnect.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.AttrIds;

import jp.co.fenrovex.ic.ctp.R;

public class MIXImportFilterRadioItem extends ConstraintLayout {

    public final ImageView checkIcon;
    public final TextView titleText;
    public final ConstraintLayout rootLayout;

    public MIXImportFilterRadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.import_filter_radio_item, this, true);

        rootLayout = findViewById(R.id.import_filter_radio_root);
        checkIcon = findViewById(R.id.import_filter_radio_check_icon);
        titleText = findViewById(R.id.import_filter_radio_title);

        if (attrs != null) {
            // The styled array is opened in try-with-resources, so it is closed even if reading
            // fails. Index 1 gives the title and index 0 the background; a missing background
            // reads as 0 and leaves the layout's own background.
            try (TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.pairAttrsB)) {
                String title = array.getString(1);
                int background = array.getResourceId(0, 0);
                if (title != null) {
                    titleText.setText(title);
                }
                if (background != 0) {
                    rootLayout.setBackgroundResource(background);
                }
            }
        }
        setClickable(true);
        setFocusable(true);
    }

    /**
     * The checked state is stored as the icon's selected flag, not as a checkable state.
     */
    public void setChecked(boolean isChecked){
        checkIcon.setSelected(isChecked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        titleText.setEnabled(enabled);
        checkIcon.setEnabled(enabled);

        // A disabled row draws its icon at half opacity, 128 of 255.
        int alpha = enabled ? 255 : 128;
        checkIcon.setImageAlpha(alpha);
    }

    public void setBackground(int resourceId) {
        rootLayout.setBackgroundResource(resourceId);
    }
}
