/*
 * Declares two modes for whether an image is resized or kept.
 */
package app.gallery;

@SuppressWarnings("unused")
public enum ResizeMode {
    /** リサイズなし */
    NO_RESIZE,

    /** リサイズあり */
    RESIZE
}
