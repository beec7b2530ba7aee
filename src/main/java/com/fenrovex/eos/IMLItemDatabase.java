/*
 * Item database whose list sort always uses a fixed high-to-low comparator and whose order-based
 * sort leaves lists as they are.
 */
package com.fenrovex.eos;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IMLItemDatabase extends EOSItemDatabase {
    public IMLItemDatabase() {
    }

    @Override
    public final void sortItems(final LinkedList list) {
        // Sorts in place, with the order fixed whatever callers request elsewhere.
        Collections.sort(list, new ItemComparator(SortOrder.EOS_ORDER_HIGH_TO_LOW, 2));
    }

    @Override
    public final List sortList(final SortOrder sortOrder, final List list) {
        // Returns the same list object and ignores sortOrder.
        return list;
    }

    public IMLItemDatabase(final VolumeHandle volumeHandle, final ShootingInfo shootingInfo) {
        super(volumeHandle, shootingInfo);
    }

    public IMLItemDatabase(final VolumeHandle volumeHandle, final ShootingInfo shootingInfo, final boolean b) {
        super(volumeHandle, shootingInfo, b);
    }
}
