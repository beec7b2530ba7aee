/*
 * View holder with an imageView field for callers to assign; the constructor only passes the item
 * view to RecyclerView.ViewHolder, so imageView starts out null.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
	public ImageView imageView;

	public ImageViewHolder(View view) {
		super(view);
	}
}
