/*
 * Holds two int values; toList returns them boxed, first then second, in a new ArrayList built on
 * every call.
 */
package com.fenrovex.eos;

import java.util.ArrayList;

/**
 * Two int values of a property.
 */
public final class IntPair {
    public int first;
    public int second;

    public ArrayList toList() {
        ArrayList list = new ArrayList();
        list.add(Integer.valueOf(this.first));
        list.add(Integer.valueOf(this.second));
        return list;
    }
}
