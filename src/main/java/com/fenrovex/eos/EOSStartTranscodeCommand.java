/*
 * Starts transcoding one item on the camera; when the SDK returns a non-zero handle for the
 * output, builds transcodedItem from that handle's directory info, sets its data handle and, if
 * the SDK reports a parent, stores the parent as its preview handle. A zero handle leaves
 * transcodedItem null. SDK failures go to result as their error code, other exceptions as
 * ERROR_UNKNOWN; a failure partway can leave transcodedItem partly filled.
 */
package com.fenrovex.eos;

import java.util.EnumSet;

class EOSStartTranscodeCommand extends CameraTaskBase {
    public final EosItem sourceItem;
    public EosItem transcodedItem;

    public EOSStartTranscodeCommand(EOSCamera eOSCamera, EosItem eosItem) {
        // The command is typed both as a camera command and as a transcode start command.
        super(eOSCamera, EnumSet.of(CommandType.CameraCommand, CommandType.StartTranscodeCommand));
        this.sourceItem = eosItem;
        this.transcodedItem = null;
    }

    @Override
    public void execute() {
        SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
        try {
            SdkException.checkSdkResult(SDK.EdsStartTranscode(camera.sessionRef, this.sourceItem.dataHandle, objectContainer));
            long j = objectContainer.getLong();
            if (j != 0) {
                SdkException.checkSdkResult(SDK.EdsGetDirectoryItemInfo(j, objectContainer));
                SDK.DirectoryItemInfo directoryItemInfo = (SDK.DirectoryItemInfo) objectContainer.getObject();
                EosItem eosItem = new EosItem(directoryItemInfo);
                this.transcodedItem = eosItem;
                SdkException.requireNonNull(eosItem);
                this.transcodedItem.setDataHandle(j);
                SDK.EdsRelease(j);
                SdkException.checkSdkResult(SDK.EdsGetParent(j, objectContainer));
                long j2 = objectContainer.getLong();
                if (j2 != 0) {
                    this.transcodedItem.setPreviewHandle(j2);
                    SDK.EdsRelease(j2);
                }
            }
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception unused) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
