/*
 * Holds the subviews of one editable IPTC item row so the adapter can bind text, selection state
 * and listeners without searching the layout again. Each lookup runs once, when the row is created
 * from the cell layout.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fenrovex.ic.cameraconnect.metadata.iptc.MIXDragHandleView;
import jp.co.fenrovex.ic.ctp.R;

import app.recycler.BaseViewHolder;

public final class IptcEditingCellHolder extends BaseViewHolder {
    public final View cell;
    public final TextView caption;
    public final MIXDragHandleView dragHandle;
    public final TextView displayPriority;
    public final TextView itemName;
    public final View itemBase;
    public final ImageView visibilitySwitch;

    /**
     * Every field is found by id inside the inflated cell layout; a layout missing an id leaves
     * that field null.
     */
    public IptcEditingCellHolder(View view) {
        super(view);
        this.cell = view.findViewById(R.id.iptc_display_editing_list_cell);
        this.itemBase = view.findViewById(R.id.iptc_display_editing_list_cell_item_base);
        this.visibilitySwitch = (ImageView) view.findViewById(R.id.iptc_display_editing_visibility_switch);
        this.caption = (TextView) view.findViewById(R.id.iptc_display_editing_caption);
        this.itemName = (TextView) view.findViewById(R.id.iptc_display_editing_item_name);
        this.dragHandle = (MIXDragHandleView) view.findViewById(R.id.iptc_display_editing_drag_handle);
        this.displayPriority = (TextView) view.findViewById(R.id.iptc_display_editing_list_cell_display_priority);
    }
}
