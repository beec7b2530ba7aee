/*
 * Fetches a property's allowed values through EdsGetPropertyDesc and passes the list, the property
 * id and a flag to the camera's storePropertyList. propertyId must be set before execute and picks
 * the ref the same way as in GetPropertyCommand.
 */
package com.fenrovex.eos;

/**
 * Reads the values a property may take and stores them on the camera (storePropertyList).
 */
public class PropertyDescCommand extends CameraTaskBase {
    public int propertyId;

    public PropertyDescCommand(EOSCamera camera) {
        super(camera);
    }

    @Override
    public void execute() {
        try {
            long ref = (this.propertyId & 0x2000) == 0 ? this.camera.sessionRef : this.camera.flashSettingRef;
            SDK.ObjectContainer list = new SDK.ObjectContainer();
            SDK.ObjectContainer flag = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetPropertyDesc(ref, this.propertyId, list, flag));
            // An empty flag container becomes Integer 0, so storePropertyList always receives a
            // flag.
            this.camera.storePropertyList(list.getObject(), this.propertyId, flag.getObject() != null ? flag.getObject() : Integer.valueOf(0));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
