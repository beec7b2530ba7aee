package app.gallery;

/**
 * Holds the ZoomImageView that it also passes to its superclass.
 */
public final class ContextHolder extends x2.m1_2 {
    public static final int VERSION = 0;
    public final ZoomImageView host;

    public ContextHolder(ZoomImageView zoomImageView) {
        super(zoomImageView);
        this.host = zoomImageView;
    }
}
