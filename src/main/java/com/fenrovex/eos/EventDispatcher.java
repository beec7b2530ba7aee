/*
 * Keeps a set of listeners for each event type and delivers each event's action to the listeners
 * of that type. When the sub handler is active, calls from other threads are moved to the main
 * thread by posting an EventDispatchTask.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;

public final class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();
    /**
     * Maps each event type to a HashSet of listeners; a type gets its set on first registration
     * and keeps it, possibly empty, afterwards.
     */
    public EnumMap listeners = new EnumMap(EosEventType.class);

    public final void addListener(EosEventType eventType, CameraEventListener listener) {
        EnumMap enumMap = this.listeners;
        HashSet hashSet = (HashSet) enumMap.get(eventType);
        // The set already holds this listener, so a second registration changes nothing.
        if (hashSet != null) {
            if (!hashSet.contains(listener)) {
                hashSet.add(listener);
                return;
            }
            return;
        }
        HashSet newSet = new HashSet();
        newSet.add(listener);
        enumMap.put(eventType, newSet);
    }

    /**
     * Removes the listener from every type it was registered under.
     */
    public final void removeListener(CameraEventListener listener) {
        EnumMap enumMap = this.listeners;
        Iterator it = enumMap.keySet().iterator();
        while (it.hasNext()) {
            ((HashSet) enumMap.get(it.next())).remove(listener);
        }
    }

    public final void dispatch(EosEventType eventType, Object obj, CameraEventAction action) {
        if (EOSCore.sharedInstance.isSubHandlerActive()) {
            // Listeners are notified on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The posted task carries the same arguments; this call returns before any
                // listener runs.
                new Handler(Looper.getMainLooper()).post(new EventDispatchTask(this, eventType, obj, action, 0));
                return;
            }
            HashSet hashSet = (HashSet) this.listeners.get(eventType);
            if (hashSet != null) {
                // Iterates a copy, so a listener can register or unregister during onEvent without
                // disturbing the loop.
                Iterator it = ((HashSet) hashSet.clone()).iterator();
                while (it.hasNext()) {
                    ((CameraEventListener) it.next()).onEvent(action);
                }
                return;
            }
            return;
        }
        // Without the sub handler, listeners run on whichever thread called dispatch.
        HashSet listenerSet = (HashSet) this.listeners.get(eventType);
        if (listenerSet != null) {
            Iterator it = ((HashSet) listenerSet.clone()).iterator();
            while (it.hasNext()) {
                ((CameraEventListener) it.next()).onEvent(action);
            }
        }
    }
}
