/*
 * Completion callback whose behaviour is picked by kind. Kind 0 dispatches param again as a camera
 * event on the target camera. Any other kind adjusts the target camera's busyCount once a UI lock
 * command has succeeded.
 */
package com.fenrovex.eos;

public final class CameraEventAction implements CommandCallback {

    public final Object target;
    public final int    kind;
    public final int    param;

    public CameraEventAction(int value, int actionType, Object o) {
        kind = actionType;
        param = value;
        target = o;
    }

    @Override
    public void onCommandComplete(CameraCommand command) {
        switch (kind) {
            case 0:
                EventDispatcher dispatcher = EventDispatcher.instance;
                CameraEventAction action = new CameraEventAction(71, 1, param);
                dispatcher.dispatch(EosEventType.EOS_CAMERA_EVENT, (EOSCamera)target, action);
                break;
            default:
                EOSCamera camera = (EOSCamera)target;
                // A failed lock command, one with a nonzero code, leaves busyCount unchanged.
                if (((UiLockCommand)command).result.code == 0) {
                    // A param of 2 clears the count outright, while any other value releases one
                    // level, e.g. 3 becomes 2.
                    if (param == 2) {
                        camera.busyCount = 0;
                    } else {
                        camera.busyCount = camera.busyCount - 1;
                    }
                }
                break;
        }
    }

    public CameraEventAction(EOSCamera camera, int param) {
        this.kind = 2;
        target = camera;
        this.param = param;
    }
}
