/*
 * Two choices for which date groups and orders the items.
 */
package app.gallery;

/**
 * Date used to group and sort items.
 */
public enum ImageDateSort {
    SHOOTING_DATE,
    IMPORTED_DATE
}
