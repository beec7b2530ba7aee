/*
 * Lists four image display kinds in the order preview, thumbnail, invalid, none.
 */
package app.tasks;

public enum ImageDisplayType {

    PREVIEW, THUMBNAIL, INVALID, NONE
}
