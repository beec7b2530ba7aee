/*
 * Adds nothing to RecyclerView.ViewHolder; it only gives the adapters one shared holder type.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's RecyclerView holders.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
