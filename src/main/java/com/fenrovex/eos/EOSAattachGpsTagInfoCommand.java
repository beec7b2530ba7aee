/*
 * A queued command that sends one text record to the camera session through the SDK and records a
 * failure in result.
 */
package com.fenrovex.eos;

/**
 * Attaches a GPS record (kind and text) to the images on the camera.
 */
class EOSAattachGpsTagInfoCommand extends CameraTaskBase {
    public final TextRecord record;

    public EOSAattachGpsTagInfoCommand(EOSCamera camera, TextRecord record) {
        super(camera);
        this.record = record;
    }

    @Override
    public void execute() {
        try {
            String text;
            // text is read under the record's lock, so the read sees what another thread set under
            // that same lock; kind is read without it.
            synchronized (this.record) {
                text = this.record.text;
            }
            SdkException.checkSdkResult(SDK.EdsAttachGpsTagInfo(this.camera.sessionRef, this.record.kind, text));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
