/*
 * Pairs an int index with a copied list of items, where only the items decide equality, hash and
 * text form.
 */
package data.pair;

import java.util.ArrayList;

public final class IndexedList {
    public final int index;
    public final ArrayList items;

    /**
     * The list is copied, so later changes to the caller's list do not show here, though the items
     * themselves are shared.
     */
    public IndexedList(int index, ArrayList items) {
        this.items = new ArrayList(items);
        this.index = index;
    }

    /**
     * index is ignored, so two objects with equal items but different indexes are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IndexedList)) {
            return false;
        }
        IndexedList that = (IndexedList) obj;
        return this.items.equals(that.items);
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(this.items);
        sb.append(" }");
        return sb.toString();
    }
}
