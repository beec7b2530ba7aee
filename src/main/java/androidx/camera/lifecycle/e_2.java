/*
 * Holds four untyped slots, X, Y, r and objects, whose meaning depends on the kind fixed at
 * construction. Kind 7 gets its counters and lists from the first constructor, and setTotal writes
 * into r. Kind 5 is filled by the second constructor and acts in onCommandComplete. Kind 26 keeps
 * context, listener and receiver from register until unregister, and the static J builds the
 * broadcast such a receiver gets. Each method casts the slots to its own kind's types, so callers
 * must use only the methods of the kind they built.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own holder class that the obfuscator merged into a library package. Built as
 * (marker, kind); the kind picks the role:
 * 6: the item database's group cache (X the InfoType, Y the group list, r the SortOrder);
 * 7: a camera's push-transfer queue (X the current index, Y the progress values, objects the
 * pushed object ids, r the total set by setTotal);
 * 26: an app-internal notice registry ("MIX_NOTIFY_..." broadcasts): register registers a
 * listener (Y) for one notice with its context (X) and receiver (r), unregister releases it, J sends
 * a notice;
 * 5: the completion of ImageBrowser.requestWavInfo (X the camera, Y the item, r the callback).
 */
public final class e_2 implements com.fenrovex.eos.CommandCallback {
    public final int kind;
    /**
     * Kind 26 keeps the live receiver here and kind 7 the total; unregister treats a non-null r
     * together with a non-null X as a live registration.
     */
    public Object r;
    public Object X;
    public Object Y;
    public CopyOnWriteArrayList objects;

    /**
     * marker is not stored; every kind but 7 starts with all slots null, so unregister on a fresh
     * kind 26 holder does nothing.
     */
    public e_2(int marker, int kind) {
        this.kind = kind;
        if (kind == 7) {
            // Atomic and copy-on-write types let progress be updated and read from different
            // threads without extra locking.
            this.X = new AtomicInteger(0);
            this.Y = new CopyOnWriteArrayList();
            this.r = new AtomicInteger(0);
            this.objects = new CopyOnWriteArrayList();
        }
    }

    /**
     * Kind 5 (camera, item, callback): the WAV info of an audio item was asked for (ImageBrowser).
     */
    public e_2(Object camera, Object item, Object callback, int kind, boolean flag) {
        this.kind = kind;
        this.X = camera;
        this.Y = item;
        this.r = callback;
    }

    /**
     * Kind 5: once the camera has read the WAV info, the item's state (unusedIndex) becomes 4 (info
     * read) and event 66 tells the browser, which drops the pending request and reloads the list
     * (ItemActionTask mode 3); the callback gets the result in any case.
     */
    @Override
    public final void onCommandComplete(com.fenrovex.eos.CameraCommand command) {
        if (this.kind == 5) {
            com.fenrovex.eos.EosItem item = (com.fenrovex.eos.EosItem) this.Y;
            // A failed command leaves unusedIndex as it was, yet event 66 is still dispatched, so
            // the browser hears of failures too.
            if (command.result.code == 0) {
                item.unusedIndex = 4;
            }
            // The item is changed before the event goes out, so a listener that reads unusedIndex
            // sees 4 after a success.
            com.fenrovex.eos.EventDispatcher.instance.dispatch(com.fenrovex.eos.EosEventType.EOS_CAMERA_EVENT, this.X,
                    new com.fenrovex.eos.CameraEventAction(66, 1, item));
            com.fenrovex.eos.EOSCamera.dispatchResult((com.fenrovex.eos.ErrorCallback) this.r, command.result);
        }
    }

    /**
     * Kind 7: sets the total number of objects in the transfer.
     */
    public final void setTotal(int total) {
        ((AtomicInteger) this.r).set(total);
    }

    /**
     * Kind 26: registers listener (a NotifyListener) for the notice named action; a registry holds
     * one registration at a time.
     */
    public final void register(String action, Context context, Object listener) {
        // Example: registering for one action and then for another leaves only the second receiver
        // active.
        unregister();
        this.Y = listener;
        this.X = context;
        this.r = new auth.ActionReceiver(5, this);
        IntentFilter filter = new IntentFilter(action);
        // The registerReceiver form that takes flags exists from API 33; RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts out, while those J sends still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver((auth.ActionReceiver) this.r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver((auth.ActionReceiver) this.r, filter);
        }
    }

    /**
     * Kind 26: releases the registration made by register, if any.
     */
    public final void unregister() {
        if (this.r != null && this.X != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered;
            // swallowing it lets unregister run at any time.
            try {
                ((Context) this.X).unregisterReceiver((auth.ActionReceiver) this.r);
            } catch (IllegalArgumentException e) {
            }
        }
        // The slots are cleared even if unregistering threw, so the holder no longer refers to the
        // old context or listener.
        this.r = null;
        this.X = null;
        this.Y = null;
    }

    /**
     * Kind 26: sends the notice named action with value to the registrations of this app; the
     * value's type is written as the "MIX_NOTIFY_TYPE_OF_..." tag that the receiver reads.
     */
    public static void J(Context context, String action, Serializable value) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("MIX_NOTIFY_SENDER_INFO", context.getClass().getName());
        // A null value sends only the sender extra, with no type or value; an AppVisibility is
        // sent by its enum name.
        if (value instanceof Integer) {
            intent.putExtra("MIX_NOTIFY_SENDER_TYPE", "MIX_NOTIFY_TYPE_OF_INTEGER");
            intent.putExtra("MIX_NOTIFY_SENDER_VALUE", ((Integer) value).intValue());
        } else if (value instanceof String) {
            intent.putExtra("MIX_NOTIFY_SENDER_TYPE", "MIX_NOTIFY_TYPE_OF_STRING");
            intent.putExtra("MIX_NOTIFY_SENDER_VALUE", (String) value);
        } else if (value instanceof app.scene.AppVisibility) {
            intent.putExtra("MIX_NOTIFY_SENDER_TYPE", "MIX_NOTIFY_TYPE_OF_APP_STATUS");
            intent.putExtra("MIX_NOTIFY_SENDER_VALUE", ((app.scene.AppVisibility) value).name());
        } else if (value != null) {
            // For any other value the tag comes from the action name alone: a name containing
            // "STORAGE" means storage access, and anything else means download progress.
            intent.putExtra("MIX_NOTIFY_SENDER_TYPE", action.contains("STORAGE")
                    ? "MIX_NOTIFY_TYPE_OF_STORAGE_ACCESS" : "MIX_NOTIFY_TYPE_OF_DOWNLOAD_ITEM_PROGRESS_UPDATE");
            intent.putExtra("MIX_NOTIFY_SENDER_VALUE", value);
        }
        context.sendBroadcast(intent);
    }
}
