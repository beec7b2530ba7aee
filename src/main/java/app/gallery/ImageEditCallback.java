package app.gallery;

/**
 * The image editor (ImageEditView) as the listener of its rotation scales
 * (MIXScaleHorizontalScrollView, MIXScaleVerticalScrollView).
 */
public interface ImageEditCallback {
}
