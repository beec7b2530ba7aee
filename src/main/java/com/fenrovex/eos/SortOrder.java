package com.fenrovex.eos;

/**
 * Sort direction; the comparators negate their result for anything other than low-to-high.
 */
public enum SortOrder
{
    EOS_ORDER_LOW_TO_HIGH,
    EOS_ORDER_HIGH_TO_LOW
}
