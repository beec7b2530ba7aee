/*
 * Plain filter settings with no logic. For example, first 1 with second 2 keeps items from
 * timestamp's day and the two days before it.
 */
package com.fenrovex.eos;

import java.util.Date;

/**
 * The filter an item database applies to the items it shows. first picks the mode: 1 keeps items
 * imported on timestamp's day or up to second days before it, 2 keeps items rated third (6: any
 * rating), 3 keeps items whose object id lies from fourth to fifth.
 */
public final class ShootingInfo {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public Date timestamp;
}
