/*
 * Ordinal 0 is DESCENDING and 1 is ASCENDING, so reordering changes saved settings.
 */
package app.gallery;

/**
 * Order of the local images by the chosen date; stored in the settings as its ordinal
 * (LOCAL_IMAGE_SET_ORDER_TYPE).
 */
public enum LocalImageOrderType {
    DESCENDING,
    ASCENDING
}
