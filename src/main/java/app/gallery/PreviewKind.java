/*
 * Image kinds; PreviewLoadTask passes PREVIEW when showing a decoded bitmap.
 */
package app.gallery;

public enum PreviewKind
{
    PREVIEW,
    THUMBNAIL,
    INVALID,
    NONE;
}
