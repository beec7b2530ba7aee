/*
 * When run, asks the shared core for its detected cameras and broadcasts them as a core event with
 * action 1, with the core as sender.
 */
package com.fenrovex.eos;

public final class ConnectedNotifier implements Runnable {
    public ConnectedNotifier() {
        super();
    }

    @Override
    public final void run() {
        EOSCore instance = EOSCore.sharedInstance;
        CameraEventAction args = new CameraEventAction(1, 1, instance.detectCameras());
        EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, instance, args);
    }
}
