/*
 * Callers replace the whole icon list with setItems or switch all icons together with
 * setEnabledAll. Each call triggers a full rebind, in which onBindViewHolder draws every cell from
 * the list and the single enabled flag.
 */
package app.gallery;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callback.ItemHolder;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The row of small condition icons of a filter or import setting section (file types, card slot,
 * rated, protected ...): one cell per drawable id, in the order given. A section whose whole
 * group is switched off shows its icons disabled.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter<ItemHolder> {
    /**
     * Holds drawable resource ids in display order. The adapter keeps its own copy of the
     * elements, so later changes to the caller's list are not seen.
     */
    public final ArrayList<Integer> items = new ArrayList<>();
    public boolean enabledAll = true;

    /**
     * A null list throws at addAll after the old items have already been cleared.
     */
    public final void setItems(List<Integer> icons) {
        items.clear();
        items.addAll(icons);
        notifyDataSetChanged();
    }

    public final void setEnabledAll(boolean enabled) {
        enabledAll = enabled;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        // Cells are square, with both sides set to the filter icon width dimension, and are built
        // in code without inflation.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.filter_setting_main_setting_icon_width);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ItemHolder(icon);
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageResource(items.get(position));
        icon.setEnabled(enabledAll);
        // Alpha is set on every bind, including back to full, because a recycled view keeps the
        // alpha from its last bind. Disabled icons are drawn at 40 percent opacity.
        icon.setAlpha(enabledAll ? 1.0f : 0.4f);
    }
}
