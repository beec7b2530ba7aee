package app.gallery;

/**
 * A screen that shows the local images (MIXLocalImageActivity); held weakly by the lists that
 * refer to it.
 */
public interface ImageViewListener {
}
