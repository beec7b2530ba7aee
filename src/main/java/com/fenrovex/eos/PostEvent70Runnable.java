/*
 * Runnable that, when run, dispatches event 70 with payload 536870914, using itself as target.
 */
package com.fenrovex.eos;

public final class PostEvent70Runnable implements Runnable
{
    @Override
    public void run() {
        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this, new CameraEventAction(70, 1, Integer.valueOf(536870914)));
    }
}
