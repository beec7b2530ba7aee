/*
 * Holds the chosen image sort type and order and mirrors them onto two radio buttons and two
 * toggle buttons. Callers assign the public fields and then call updateSortRadios or
 * updateOrderToggles. The constructor creates none of the widgets, so they must be assigned before
 * either update runs.
 */
package app.gallery;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

public final class SortOrderView extends LinearLayout {

    public ImageDateSort sortType;
    public LocalImageOrderType orderType;

    /**
     * Only one of the two radios is checked at a time, and the update methods set both together.
     */
    public RadioButton sortFirstRadio;
    public RadioButton sortSecondRadio;

    public ToggleButton orderAscToggle;
    public ToggleButton orderDescToggle;


    public SortOrderView(Context context) {
        super(context);
    }
    public final void updateOrderToggles() {
        // orderAscToggle is the high-to-low toggle that sets DESCENDING (DialogHandler), so ordinal
        // 0 (DESCENDING) checks it and ordinal 1 (ASCENDING) the low-to-high one; other ordinals
        // leave both toggles unchanged. A null orderType throws.
        switch (orderType.ordinal()) {
            case 1:
                orderAscToggle.setChecked(false);
                orderDescToggle.setChecked(true);
                break;
            case 0:
                orderAscToggle.setChecked(true);
                orderDescToggle.setChecked(false);
                break;
            default:
                return;
        }
    }

    public final void updateSortRadios() {
        // Ordinal 0 checks the first radio and ordinal 1 the second, while any other ordinal
        // leaves both unchanged. A null sortType throws.
        switch (sortType.ordinal()) {
            case 0:
                sortFirstRadio.setChecked(true);
                sortSecondRadio.setChecked(false);
                break;
            case 1:
                sortFirstRadio.setChecked(false);
                sortSecondRadio.setChecked(true);
                break;
            default:
                return;
        }
    }

    /**
     * Returns the stored order only; it does not read the toggles, so it can differ from them
     * until updateOrderToggles runs.
     */
    public LocalImageOrderType getOrderType() {
        return orderType;
    }

    public ImageDateSort getSortType() {
        return sortType;
    }
}
