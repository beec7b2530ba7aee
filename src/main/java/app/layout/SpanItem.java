/*
 * A mutable holder with one public int and no checks on its value.
 */
package app.layout;

/**
 * StaggeredGridLayoutManager's full-span item (library-private there) as the merged span lookup of
 * app.database.DialogCancelListener moves it: its adapter position.
 */
public final class SpanItem {
    public int position;
}
