package com.fenrovex.eos;

import java.util.LinkedList;

/**
 * Three integer sort keys plus children, compared by ItemKeyComparator key types 2 to 4.
 */
public final class SortableItem
{
    public int primaryKey;
    public int secondaryKey;
    public int tertiaryKey;
    public LinkedList children;
}
