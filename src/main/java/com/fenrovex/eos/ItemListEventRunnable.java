/*
 * Runnable that dispatches event 45 with the stored CameraCommandHandler as payload and itself as
 * target, so the dispatch can be posted to run later.
 */
package com.fenrovex.eos;

public final class ItemListEventRunnable implements Runnable
{
    public final CameraCommandHandler payload;

    public ItemListEventRunnable(final ImagePushListener imp, final CameraCommandHandler payload) {
        this.payload = payload;
    }
    
    @Override
    public void run() {
        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, (Object)this, new CameraEventAction(45, 1, (Object)this.payload));
    }
}
