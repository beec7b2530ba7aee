/*
 * Casts both arguments to PresetItem, so other types throw ClassCastException, and compares copy
 * numbers with Integer.compare. Equal numbers give 0, which keeps input order under a stable sort.
 */
package sorting;

import java.util.Comparator;

import app.metadata.preset.PresetItem;

/**
 * Orders presets, made with a kind: kind 5 by copy number, so "name", "name(1)", "name(2)".
 */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((PresetItem) a).getCopyNumber(), ((PresetItem) b).getCopyNumber());
    }
}
