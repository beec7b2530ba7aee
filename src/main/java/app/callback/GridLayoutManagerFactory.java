/*
 * A grid layout that never scrolls vertically. The column count is clamped to at least 1 at
 * construction, so 0 or a negative count gives one column.
 */
package app.callback;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of a section's condition icons (import settings, image filter): as many columns as
 * the section says fit (MIXImportSettingSectionItem.calcItemWidth), at least one. The grid lies
 * inside a scrolling settings page and does not scroll itself. The obfuscator merged the grids of
 * the sections into one class; kind tells which grid (portrait or landscape list of a section).
 */
public final class GridLayoutManagerFactory extends GridLayoutManager {
    public final int kind;

    public GridLayoutManagerFactory(int columns, int kind) {
        super(null, Math.max(1, columns));
        this.kind = kind;
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
