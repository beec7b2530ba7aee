package app.metadata.preset;

import app.selvivel.SelviVel;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Diff callback for efficiently updating the preset or caption template list.<br>
 * This class is used to calculate the difference between old and new lists.<br>
 * プリセットまたはキャプションテンプレートのリストを効率的に更新するための差分コールバック。<br>
 * このクラスは旧リストと新リストの差分計算に使用されます。<br>
 */
public final class PresetDiffCallback extends DiffUtil.Callback {
    public final RecyclerView.Adapter adapter;
    public final List newItems;
    public final int kind;

    /**
     * Constructor.<br>
     * Initializes the diff callback with the old adapter data and new items.<br>
     * コンストラクタ。<br>
     * 旧アダプタのデータと新アイテムで差分コールバックを初期化。<br>
     *
     * @param adapter The old list adapter
     * @param newItems The new list of items
     * @param kind 0 for presets, otherwise caption templates
     */
    public PresetDiffCallback(RecyclerView.Adapter adapter, List newItems, int kind) {
        super();
        this.kind = kind;
        this.adapter = adapter;
        this.newItems = newItems;
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        switch(this.kind){
            case  0:
                // Both kinds read the adapter's items list; adapter must be a MultiModeListAdapter
                // with an ArrayList.
                return ((ArrayList) ((MultiModeListAdapter)adapter).items).size();
            case  1:
            default:
                return ((ArrayList) ((MultiModeListAdapter)adapter).items).size();
        }
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        switch(this.kind){
            case  0:
                return newItems.size();
            case  1:
            default:
                return newItems.size();
        }
    }

    // Whether the old and new items are the same item
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        switch(this.kind){
            case  0:
                // Compare items by their name
                return ((PresetItem)((ArrayList) ((MultiModeListAdapter)adapter).items).get(oldItemPosition)).name.equals(((PresetItem)newItems.get(newItemPosition)).name);
            case  1:
            default:
                // Compare items by their name
                return ((SelviVel)((ArrayList) ((MultiModeListAdapter)adapter).items).get(oldItemPosition)).name.equals(((SelviVel)newItems.get(newItemPosition)).name);
        }
    }

    // Whether the old and new items have the same contents
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents are compared by name only, so a renamed item counts as changed but a
        // settings-only change does not trigger a rebind.
        switch(this.kind){
            case  0:
                // Compare items by their name
                return ((PresetItem)((ArrayList) ((MultiModeListAdapter)adapter).items).get(oldItemPosition)).name.equals(((PresetItem)newItems.get(newItemPosition)).name);
            case  1:
            default:
                // Compare items by their name
                return ((SelviVel)((ArrayList) ((MultiModeListAdapter)adapter).items).get(oldItemPosition)).name.equals(((SelviVel)newItems.get(newItemPosition)).name);
        }
    }
}
