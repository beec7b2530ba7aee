/*
 * Lists the two gallery view modes, each with a fixed text label.
 */
package app.gallery;

public enum ViewMode2 {
    VIEW_MODE_MULTI("ViewMode:MULTI"),
    VIEW_MODE_PREVIEW("ViewMode:PREVIEW");

    public final String label;

    ViewMode2(String label) {
        this.label = label;
    }
}
