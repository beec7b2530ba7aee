package app.gallery;

/**
 * Told by an image showing view when the shown image is swiped to another one (set with
 * setSwipeImageCallback; the local image screen's metadata editor is one).
 */
public interface SwipeImageCallback {
}
