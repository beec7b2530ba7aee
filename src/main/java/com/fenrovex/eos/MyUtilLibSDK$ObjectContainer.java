/*
 * Wraps one private Object reference that starts as null and has no accessors.
 */
package com.fenrovex.eos;

public class MyUtilLibSDK$ObjectContainer {
    private Object mObject = null;
}
