/*
 * Runnable that, when run, dispatches event 71 with payload 1, using itself as target.
 */
package com.fenrovex.eos;

public final class PostEvent71Runnable implements Runnable
{
    @Override
    public void run() {
        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this, new CameraEventAction(71, 1, Integer.valueOf(1)));
    }
}
