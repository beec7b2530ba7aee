package com.fenrovex.eos;

import java.util.concurrent.locks.ReentrantLock;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/* Signals the thread waiting in ImageLinkCommandRunner.destroy once the service reports that destroying has ended. */
public final class DestroyEndSignaler implements ImageLinkService.DestroyEndListener {

    public final ImageLinkCommandRunner   owner;
    /** Set under the runner's lock once the service reports that destroying has ended. */
    public boolean ended;

    /**
     * The listener argument is not stored.
     */
    public DestroyEndSignaler(ImageLinkCommandRunner owner, EmptyDestroyEndListener listener) {
      this.owner = owner;
    }

    @Override
    public void onDestroyEnd() {
        // Takes the same lock that destroy holds while waiting, so the signal arrives only once
        // destroy is in await.
        owner.lock.lock();
        ImageLinkCommandRunner.TRUE_VALUE.booleanValue();
        ended = true;
        owner.responseReady.signalAll();
        owner.lock.unlock();
    }

}
