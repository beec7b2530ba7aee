package app.gallery;

/**
 * The camera browser's image view as its grid sees it (MIXImageShowingView).
 */
public interface ViewMarker {
    /** A section of the grid was opened or closed. */
    void onInvalidateView();
}
