/*
 * Shows the IPTC items between two padding rows in a RecyclerView. View type 0 inflates a padding
 * row and type 1 an item cell. Item cells are fully bound on first display, but an "order_changed"
 * payload only redraws their position-dependent background and priority number. The constructor
 * keeps its three holders in argument order as itemListener, dragListener and deleteListener.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.BaseViewHolder;

public final class IptcItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public final IptcItemHolder dragListener, deleteListener, itemListener;
    public final ArrayList items;

    public IptcItemAdapter(ArrayList list, IptcItemHolder holder, IptcItemHolder holder2, IptcItemHolder holder3) {
        this.items = list;
        this.itemListener = holder;
        this.dragListener = holder2;
        this.deleteListener = holder3;
    }

    @Override
    public final int getItemCount() {
        // Two extra rows for the padding; with 3 items the count is 5, positions 0 and 4 are
        // padding and positions 1 to 3 map to items 0 to 2.
        return this.items.size() + 2;
    }

    @Override
    public final int getItemViewType(int i) {
        return (i == 0 || i == this.items.size() + 1) ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        if (baseViewHolder instanceof IptcEditingCellHolder) {
            IptcEditingCellHolder iptcEditingCellHolder = (IptcEditingCellHolder) baseViewHolder;
            final ImageView imageView = iptcEditingCellHolder.visibilitySwitch;
            TextView textView = iptcEditingCellHolder.itemName;
            int i3 = i - 1;
            final IptcEditingItem iptcEntry = (IptcEditingItem) this.items.get(i3);
            TextView textView2 = iptcEditingCellHolder.caption;
            textView2.setText(IptcSettingsManager.getLabel(MIXApp.getInstance().getApplicationContext(), iptcEntry.tag));
            textView.setText(iptcEntry.value);
            imageView.setSelected(iptcEntry.modified);
            refreshCell(iptcEditingCellHolder, i3);
            textView.setOnClickListener(new ClickActionHandler(this, iptcEditingCellHolder, iptcEntry, 0));
            imageView.setOnClickListener(new ActionClickListener(this, iptcEntry, iptcEditingCellHolder));
            iptcEditingCellHolder.dragHandle.setOnLongClickListener(new ItemDragStartListener(this, iptcEditingCellHolder));
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i, List list) {
        if ((baseViewHolder instanceof IptcEditingCellHolder) && !list.isEmpty()) {
            IptcEditingCellHolder iptcEditingCellHolder = (IptcEditingCellHolder) baseViewHolder;
            int i2 = i - 1;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (it.next().equals("order_changed")) {
                    refreshCell(iptcEditingCellHolder, i2);
                }
            }
            return;
        }
        onBindViewHolder(baseViewHolder, i);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type picks both the layout to inflate and the holder class.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(i == 0 ? R.layout.iptc_display_editing_list_padding : R.layout.iptc_display_editing_list_cell, viewGroup, false);
        return i == 0 ? new IptcEditingPaddingHolder(view) : new IptcEditingCellHolder(view);
    }

    /**
     * Chooses the corner shape by index: a lone item is rounded all round, the first of several at
     * the top, the last at the bottom, any other square; the shown priority is 1-based, so index 0
     * shows "1".
     */
    public final void refreshCell(IptcEditingCellHolder iptcEditingCellHolder, int i) {
        View view = iptcEditingCellHolder.itemBase;
        ArrayList arrayList = this.items;
        if (arrayList.size() == 1) {
            view.setBackgroundResource(R.drawable.selector_list_item_selection_background_radius);
        } else if (arrayList.size() > 1 && i == 0) {
            view.setBackgroundResource(R.drawable.selector_list_item_selection_background_top_radius);
        } else if (arrayList.size() > 1 && i == arrayList.size() - 1) {
            view.setBackgroundResource(R.drawable.selector_list_item_selection_background_bottom_radius);
        } else {
            view.setBackgroundResource(R.drawable.selector_list_item_selection_background);
        }
        TextView textView = iptcEditingCellHolder.displayPriority;
        Locale locale = Locale.US;
        textView.setText("" + (i + 1));
    }
}
