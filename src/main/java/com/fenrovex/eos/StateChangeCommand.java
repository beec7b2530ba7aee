/*
 * Reads the display info for value through EdsGetDispInfoData and copies its kind, type, value and
 * state into slot, primary, secondary and deviceStatus. value must be set before execute.
 */
package com.fenrovex.eos;

/**
 * Reads the display state the camera reported with a state event: value is the event's value,
 * slot/primary/secondary the display info read for it, deviceStatus the camera's status (-1 when
 * none was read).
 */
public class StateChangeCommand extends CameraTaskBase {
    public int value;
    public int startIndex;
    public int endIndex;
    public int count;
    public int slot = -1;
    public int primary = -1;
    public int secondary = -1;
    public int deviceStatus = -1;

    public StateChangeCommand(EOSCamera camera) {
        super(camera);
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer container = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetDispInfoData(this.camera.sessionRef, this.value, container));
            SDK.DispInfo info = (SDK.DispInfo) container.getObject();
            // A null info leaves all four fields at their earlier values, which are -1 on a fresh
            // command. They are not reset on failure either, so a reused command keeps its last
            // successful read.
            if (info != null) {
                this.slot = info.mKind;
                this.primary = info.mType;
                this.secondary = info.mValue;
                this.deviceStatus = info.mState;
            }
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
