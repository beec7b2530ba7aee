/*
 * Holds the object ref of a camera transfer request; the caller sets objectRef and picks the
 * command types passed to the base.
 */
package com.fenrovex.eos;

import java.util.EnumSet;

/**
 * Carries an object that the camera asks the app to take; its callback reads the object.
 */
public class ObjectTransferRequestCommand extends CameraTaskBase {
    public long objectRef;

    public ObjectTransferRequestCommand(EOSCamera camera, EnumSet<CommandType> types) {
        super(camera, types);
    }
}
