package app.gallery;

/**
 * Set on an aspect list of the image editor (MIXImageEditAspectListView); the list applies a
 * picked aspect to the ImageEditView this listener was made for.
 */
public interface AspectSelectedListener {
}
