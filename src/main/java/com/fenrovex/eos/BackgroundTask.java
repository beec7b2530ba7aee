/*
 * Wraps one deferred action so that it can be posted or run as a Runnable. kind selects the
 * action, and target carries its single argument, cast to whatever type that kind expects.
 */
package com.fenrovex.eos;

/**
 * Deferred work of a command, picked by kind: 1 reports a command's error to the listeners, 3
 * hands a live-view frame to the listeners, 4 and 5 run a command's work on the current thread,
 * 6 disconnects a wireless camera whose push connection ended.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 2, and any value not listed, does nothing. A target of the wrong type for its kind
        // throws ClassCastException.
        switch (this.kind) {
            case 1: {
                CameraTaskBase command = (CameraTaskBase) this.target;
                EOSCamera.notifyError(command.result, command);
                return;
            }
            case 3: {
                // The frame goes out as event 57, with the camera that is connected at dispatch
                // time as its source.
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, EOSCore.sharedInstance.connectedCamera,
                        new CameraEventAction(57, 1, this.target));
                return;
            }
            case 4:
                ((CameraCommand) this.target).doWork();
                return;
            case 5:
                ((CameraCommand) this.target).runSync();
                return;
            case 6:
                EOSCore.sharedInstance.disconnectCamera((EOSCamera) this.target, 2);
                return;
            default:
                return;
        }
    }
}
