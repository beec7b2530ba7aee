/*
 * Orders EosItems by a key chosen with keyType; nulls go after non-null items in low-to-high
 * order. Key 0 compares import time, key 1 file name, and key 2 objectId. Any other value compares
 * rating first, then uses the import-time chain. Any order other than EOS_ORDER_LOW_TO_HIGH
 * negates the result, which also moves nulls first.
 */
package com.fenrovex.eos;

import java.util.Comparator;

public final class ItemComparator implements Comparator
{
    public final int keyType;
    public final SortOrder order;

    public ItemComparator(final SortOrder order, final int keyType) {
        this.keyType = keyType;
        this.order = order;
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        final EosItem eosItem = (EosItem)o;
        final EosItem eosItem2 = (EosItem)o2;
        int returnValue = 0;
        // b stays true only when both items are non-null, so the key switch never sees a null
        // item.
        boolean b = true;
        if (eosItem == null && eosItem2 == null) {
            b = false;
            returnValue = 0;
        }
        else if (eosItem == null && eosItem2 != null) {
            b = false;
            returnValue = 1;
        }
        else if (eosItem != null && eosItem2 == null) {
            b = false;
            returnValue = -1;
        }
        if (b) {
            switch (this.keyType) {
                case 0: {
                    // Ties on import time fall through to the name, then to the file number.
                    final int compareTo = eosItem.getImportTime().compareTo(eosItem2.getImportTime());
                    if (compareTo != 0) {
                        returnValue = compareTo;
                        break;
                    }
                    // Names count only when both items are loaded and both names exist, and they
                    // are compared upper-cased, so img_1.jpg sorts before IMG_2.JPG.
                    if (eosItem.loaded && eosItem2.loaded && eosItem.fileName != null && eosItem2.fileName != null) {
                        returnValue = eosItem.fileName.toUpperCase().compareTo(eosItem2.fileName.toUpperCase());
                        break;
                    }
                    // Otherwise the fileNumber difference decides, so 12 against 7 gives 5.
                    returnValue = eosItem.fileNumber - eosItem2.fileNumber;
                    break;
                }
                case 1: {
                    if (eosItem.loaded && eosItem2.loaded && eosItem.fileName != null && eosItem2.fileName != null) {
                        returnValue = eosItem.fileName.toUpperCase().compareTo(eosItem2.fileName.toUpperCase());
                        break;
                    }
                    returnValue = eosItem.fileNumber - eosItem2.fileNumber;
                    break;
                }
                case 2: {
                    returnValue = eosItem.objectId - eosItem2.objectId;
                    break;
                }
                // Ratings compare by difference: 3 against 5 gives -2, so the lower rating sorts
                // first before any negation.
                default: {
                    final int value = eosItem.getRating().value;
                    final int value2 = eosItem2.getRating().value;
                    if (value != value2) {
                        returnValue = value - value2;
                        break;
                    }
                    final int compareTo2 = eosItem.getImportTime().compareTo(eosItem2.getImportTime());
                    if (compareTo2 != 0) {
                        returnValue = compareTo2;
                        break;
                    }
                    if (eosItem.loaded && eosItem2.loaded && eosItem.fileName != null && eosItem2.fileName != null) {
                        returnValue = eosItem.fileName.toUpperCase().compareTo(eosItem2.fileName.toUpperCase());
                        break;
                    }
                    returnValue = eosItem.fileNumber - eosItem2.fileNumber;
                    break;
                }
            }
        }

        if (order != SortOrder.EOS_ORDER_LOW_TO_HIGH) {
            returnValue = -returnValue;
        }
        return returnValue;
    }
}
