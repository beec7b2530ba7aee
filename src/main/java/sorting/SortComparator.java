/*
 * Casts both entries to SelviVel and compares their getCopyIndex values with Integer.compare.
 * Indexes 0, 2 and 1 sort to 0, 1, 2, so the highest copy ends up last.
 */
package sorting;

import java.util.Comparator;

import app.selvivel.SelviVel;

/**
 * Orders list entries, made as (kind). Kind 7: caption templates by the number of their "(n)" copy
 * suffix, lowest first (a name without one counts as 0), as the template editor counts up the
 * copies to find the next free number.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(((SelviVel) first).getCopyIndex(), ((SelviVel) second).getCopyIndex());
    }
}
