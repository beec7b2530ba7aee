/*
 * Reads a property through EdsGetPropertyData and, on success, hands the value to the camera
 * twice: as a stored property value and as a cached field. param goes to the SDK unchanged and
 * defaults to 0.
 */
package com.fenrovex.eos;

/**
 * Reads one property from the camera and stores it on the camera (storePropertyValue). Ids with
 * bit 0x2000 are read from the flash setting ref. value holds what was read.
 */
public class GetPropertyCommand extends CameraTaskBase {
    public final int propertyId;
    public final int param;
    public boolean flashProperty;
    public boolean hasValue;
    public Object value;

    public GetPropertyCommand(EOSCamera camera, int propertyId) {
        this(camera, propertyId, 0);
    }

    public GetPropertyCommand(EOSCamera camera, int propertyId, int param) {
        super(camera);
        this.propertyId = propertyId;
        this.param = param;
    }

    @Override
    public void execute() {
        try {
            // For example, 0x2005 has the 0x2000 bit set and is read from flashSettingRef, while
            // 0x0405 is read from sessionRef.
            long ref = (this.propertyId & 0x2000) == 0 ? this.camera.sessionRef : this.camera.flashSettingRef;
            SDK.ObjectContainer container = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetPropertyData(ref, this.propertyId, this.param, container));
            this.value = container.getObject();
            // hasValue is set before the camera updates, so it stays true even if one of them
            // throws and result becomes ERROR_UNKNOWN.
            this.hasValue = true;
            this.camera.storePropertyValue(this.propertyId, this.value);
            this.camera.setCachedField(this.propertyId, this.value);
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
