package app.gallery;

/**
 * An adapter that shows LocalImageManager's images (held by the manager as adapter and
 * secondAdapter).
 */
public interface ImageListAdapter {
}
