/*
 * Bundles a deferred call as a Runnable so it can be posted to another thread. run casts owner,
 * key, sender and payload according to kind, so each kind needs the matching types at
 * construction. Kind 0 re-enters EventDispatcher.dispatch, kind 10 records a transfer state and
 * releases a latch, and any other kind does nothing.
 */
package com.fenrovex.eos;

/**
 * Runs a deferred dispatch, picked by kind. Kind 0 hands an event to the dispatcher again on the
 * thread that runs this (the main thread).
 */
public class EventDispatchTask implements Runnable {
    public final Object owner;
    public final Object key;
    public final Object sender;
    public final Object payload;
    public final int kind;

    public EventDispatchTask(Object owner, Object key, Object sender, Object payload, int kind) {
        this.owner = owner;
        this.key = key;
        this.sender = sender;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            // key must be an EosEventType and payload a CameraEventAction, otherwise the casts
            // throw.
            case 0:
                ((EventDispatcher) this.owner).dispatch((EosEventType) this.key, this.sender, (CameraEventAction) this.payload);
                return;
            case 10:
                // The upload state of an image at a server was looked up (owner the
                // app.transfer.TransferManager, key its TransferKey): it joins the list of states
                // (sender) and the waiting caller is released (payload, a CountDownLatch).
                ((java.util.List) this.sender).add(((app.transfer.TransferManager) this.owner).getState((app.transfer.TransferKey) this.key));
                ((java.util.concurrent.CountDownLatch) this.payload).countDown();
                return;
            default:
                return;
        }
    }
}
