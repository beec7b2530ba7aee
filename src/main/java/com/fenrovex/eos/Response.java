/*
 * Holds a reply value, with kind and subKind fixed at construction. Reads and writes of value
 * synchronize on the instance, so a value set on one thread is seen through getValue on another.
 */
package com.fenrovex.eos;

import java.util.ArrayList;

public final class Response {
    public ArrayList children;
    public final int kind;
    public Object value;
    public final int subKind;

    public static Response create(int kind, int subKind, Object obj) {
        Response response = new Response(kind, subKind);
        response.setValue(obj);
        return response;
    }

    public Response(int kind, int subKind) {
        this.kind = kind;
        this.subKind = subKind;
    }

    public final synchronized void setIntValue(int i) {
        this.value = Integer.valueOf(i);
    }

    public final synchronized Object getValue() {
        return this.value;
    }

    public final synchronized void setValue(Object obj) {
        this.value = obj;
    }
}
