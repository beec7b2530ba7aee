package com.fenrovex.eos;

import java.util.concurrent.locks.ReentrantLock;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/* Wrapper that stores the result of a ImageLinkService.ResponseListener and signals the waiting thread. */
public final class SyncResponseListener implements ImageLinkService.ResponseListener {

    public final ImageLinkCommandRunner   owner;
    public final ImageLinkService.ResponseListener listener;
    /** Set under the runner's lock once this request's response has arrived. */
    public boolean answered;

    public SyncResponseListener(ImageLinkCommandRunner owner, ImageLinkService.ResponseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public int onResponse(int result, Object data) {
        // The runner's lock is held by the waiting sender, so the signal below only reaches it
        // after await releases the lock.
        owner.lock.lock();
        if (listener != null) {
            try {
                // An exception from the wrapped listener leaves responseResult at its previous
                // value.
                owner.responseResult = listener.onResponse(result, data);
            } catch (Exception e) {
            }
        } else {
            owner.responseResult = result;
        }
        // Signal and unlock are not in a finally block; an exception before them would leave the
        // lock held.
        answered = true;
        owner.responseReady.signalAll();
        owner.lock.unlock();
        return result;
    }

}
