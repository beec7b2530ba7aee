package app.gallery;

import android.view.View;
import android.widget.ImageView;

/**
 * Holder for one image cell; imageView is set after creation.
 */
public final class ImageViewHolder extends x2.m1_2 {
	public ImageView imageView;

	public ImageViewHolder(View view) {
		super(view);
	}
}
