/*
 * Holds three int values; toList returns them boxed in the order first, second, third, in a new
 * ArrayList built on every call.
 */
package com.fenrovex.eos;

import java.util.ArrayList;

/**
 * Three int values of a property.
 */
public final class IntTriple {
    public int first;
    public int second;
    public int third;

    public ArrayList toList() {
        ArrayList list = new ArrayList();
        list.add(Integer.valueOf(this.first));
        list.add(Integer.valueOf(this.second));
        list.add(Integer.valueOf(this.third));
        return list;
    }
}
