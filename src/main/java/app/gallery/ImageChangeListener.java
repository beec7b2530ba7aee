package app.gallery;

/**
 * An object told about image changes of the camera browser (CameraStatusNotifier); held weakly by
 * WeakActivityKey.
 */
public interface ImageChangeListener {
}
