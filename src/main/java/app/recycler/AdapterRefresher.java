package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters whose holders are BaseViewHolder.
 */
public abstract class AdapterRefresher extends RecyclerView.Adapter<BaseViewHolder> {
}
