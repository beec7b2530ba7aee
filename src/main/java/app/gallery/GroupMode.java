package app.gallery;

/**
 * Date used to group and sort items.
 */
public enum GroupMode {
    SHOOTING_DATE,
    IMPORTED_DATE
}
