/*
 * Sorts index column-map entries into ascending column position, for use with a sort call or a
 * sorted collection.
 */
package app.task;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the entries of an index's column map by their key, the column's position in the index
 * (kind 0 for the names, kind 1 for the sort orders).
 */
public final class IndexColumnComparator implements Comparator<Map.Entry<Integer, String>> {
    public final int kind;

    public IndexColumnComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry<Integer, String> a, Map.Entry<Integer, String> b) {
        // Integer.compare avoids the overflow that subtracting keys could hit, and a null key
        // throws on unboxing.
        return Integer.compare(a.getKey(), b.getKey());
    }
}
