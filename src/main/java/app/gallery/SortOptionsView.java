/*
 * Holds a chosen info type and sort order and mirrors them onto radio buttons and toggles. The
 * constructor only calls super. The five buttons and both values must therefore be assigned before
 * either update method runs, or it fails with NullPointerException.
 */
package app.gallery;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.fenrovex.eos.InfoType;
import com.fenrovex.eos.SortOrder;

public final class SortOptionsView extends LinearLayout {
    public RadioButton dateRadio;
    public RadioButton ratingRadio;
    public RadioButton directoryRadio;
    public ToggleButton descendingToggle;
    public ToggleButton ascendingToggle;
    public InfoType infoType;
    public SortOrder orderType;

    public final void updateInfoTypeChecks() {
        // Maps by enum ordinal: 0 checks directory, 1 checks rating and 2 checks date, each
        // unchecking the other two. Any other ordinal leaves the buttons unchanged.
        int ordinal = this.infoType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return;
                }
                this.dateRadio.setChecked(true);
                this.ratingRadio.setChecked(false);
                this.directoryRadio.setChecked(false);
                return;
            }
            this.dateRadio.setChecked(false);
            this.ratingRadio.setChecked(true);
            this.directoryRadio.setChecked(false);
            return;
        }
        this.dateRadio.setChecked(false);
        this.ratingRadio.setChecked(false);
        this.directoryRadio.setChecked(true);
    }

    public final void updateOrderTypeChecks() {
        // Ordinal 0 checks only the ascending toggle and ordinal 1 only the descending one; other
        // ordinals change nothing.
        int ordinal = this.orderType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return;
            }
            this.descendingToggle.setChecked(true);
            this.ascendingToggle.setChecked(false);
            return;
        }
        this.descendingToggle.setChecked(false);
        this.ascendingToggle.setChecked(true);
    }

    public InfoType getInfoType() {
        return this.infoType;
    }

    public SortOrder getOrderType() {
        return this.orderType;
    }

    public SortOptionsView(Context context) {
        super(context);
    }
}
