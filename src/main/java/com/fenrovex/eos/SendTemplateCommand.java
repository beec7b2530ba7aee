/*
 * Passes templateXml with the session ref to the SDK. execute has no catch, so an SdkException
 * from checkSdkResult leaves execute to its caller rather than being stored in result.
 */
package com.fenrovex.eos;

/**
 * Sends the news metadata template XML file templateXml to the camera (SDK.EdsSendTemplateXml), the
 * counterpart of DownloadTemplateCommand; a non-zero SDK code becomes the result.
 */
public final class SendTemplateCommand extends CameraTaskBase {

    public String templateXml;

    public SendTemplateCommand(EOSCamera cameraObj) {
        super(cameraObj);
    }

    @Override
    public void execute() {
        SdkException.checkSdkResult(SDK.EdsSendTemplateXml(camera.sessionRef, templateXml));
    }
}
