/*
 * Runnable that, when run, dispatches event 69 with payload 0, using itself as target.
 */
package com.fenrovex.eos;

public final class PostEvent69Runnable implements Runnable
{
    @Override
    public void run() {
        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this, new CameraEventAction(69, 1, Integer.valueOf(0)));
    }
}
