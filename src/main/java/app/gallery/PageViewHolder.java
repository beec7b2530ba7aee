package app.gallery;

/**
 * Holder for one zoomable page in the viewer list.
 */
public final class PageViewHolder extends x2.m1_2 {
    public static final int VIEW_TYPE = 0;
    public final ZoomableImageView imageView;

    public PageViewHolder(ZoomableImageView host) {
        super(host);
        this.imageView = host;
    }
}
