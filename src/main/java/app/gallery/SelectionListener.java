package app.gallery;

/**
 * What the camera browser's image view tells of a tap on a cell and of selection changes
 * (MIXImageShowingView.callback); ActivityHandle, which holds the BrowseCameraView, is the one
 * implementation.
 */
public interface SelectionListener {
}
