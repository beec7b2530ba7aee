package app.gallery;

import app.recycler.BaseViewHolder;

/**
 * Holds one ZoomableImageView page, typed for ImageRecyclerView's scroll handling.
 */
public final class PageViewHolder extends BaseViewHolder {
    public final ZoomableImageView imageView;

    public PageViewHolder(ZoomableImageView host) {
        super(host);
        this.imageView = host;
    }
}
