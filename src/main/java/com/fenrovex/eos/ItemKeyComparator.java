/*
 * Compares objects whose type depends on keyType's ordinal. Ordinal 0 compares SdkItemHandle
 * names, and 1 compares RequestQueue current values. Ordinals 2 to 4 compare SortableItem keys by
 * difference, using three, two or one keys. A high-to-low order negates every result, the null
 * cases included.
 */
package com.fenrovex.eos;

import java.util.Comparator;

public final class ItemKeyComparator implements Comparator
{
    public final SortOrder order;
    public final InfoType keyType;

    public ItemKeyComparator(final InfoType keyType, final SortOrder order) {
        this.order = order;
        this.keyType = keyType;
    }

    @Override
    public int compare(final Object o, final Object o2) {
        int returnValue = 0;

        // We return 0 if both parameters are null
        // We return 1 if the first parameter is null and the second is not
        // We return -1 if the second parameter is null and the first is not

        if (o != null || o2 != null) {
            if (o == null && o2 != null) {
                returnValue = 1;
            }
            else if (o != null && o2 == null)
                returnValue = -1;
            else {
                // Ordinals above 4 leave returnValue at 0, so such objects compare equal.
                switch (this.keyType.ordinal()) {
                    case 0:
                        returnValue = ((SdkItemHandle)o).name.compareTo(((SdkItemHandle) o2).name);
                        break;

                    case 1:
                        returnValue = ((RequestQueue)o).current.value - ((RequestQueue)o2).current.value;
                        break;

                    // Keys are compared in turn until one differs: (1,2,3) against (1,2,5) gives 3
                    // - 5 = -2.
                    case 2: {
                        final SortableItem item = (SortableItem)o;
                        returnValue = item.primaryKey - ((SortableItem)o2).primaryKey;
                        if (returnValue == 0) {
                            returnValue = item.secondaryKey - ((SortableItem)o2).secondaryKey;
                            if (returnValue == 0) {
                                returnValue = item.tertiaryKey - ((SortableItem)o2).tertiaryKey;
                                break;
                            }
                            break;
                        }
                        break;
                    }

                    // Only the primary and secondary keys count here, so (1,2,9) and (1,2,0)
                    // compare equal.
                    case 3: {
                        final SortableItem item2 = (SortableItem)o;
                        returnValue = item2.primaryKey - ((SortableItem)o2).primaryKey;
                        if (returnValue == 0) {
                            returnValue = item2.secondaryKey - ((SortableItem)o2).secondaryKey;
                            break;
                        }
                        break;
                    }

                    case 4: {
                        returnValue = ((SortableItem)o).primaryKey - ((SortableItem)o2).primaryKey;
                        break;
                    }
                }
            }
        }

        // Negation comes after the null checks, so in high-to-low order null objects sort first.
        if (this.order != SortOrder.EOS_ORDER_LOW_TO_HIGH) {
            returnValue = -returnValue;
        }
        return returnValue;
    }
}
