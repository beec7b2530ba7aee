/*
 * Fills an IMLStartTranscodeCommand from a transcode's property reply, chosen by data type. An
 * ObjectProperty sets both sizes at once, an ActionFailReason sets errorCode through
 * CameraUtils.getErrorCode, and any other data changes nothing. The result is returned unchanged
 * and is not checked, so a failed result that carries property data still sets the sizes.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response of a wireless camera to the property request of a transcode: the source size becomes
 * startPosition and the transcoded size transferredSize; a failure becomes errorCode.
 */
public final class TranscodePropertyResponseListener implements ImageLinkService.ResponseListener {
    public final IMLStartTranscodeCommand command;

    public TranscodePropertyResponseListener(IMLStartTranscodeCommand command) {
        this.command = command;
    }

    @Override
    public int onResponse(int result, Object data) {
        if (data instanceof ImageLinkService.ObjectProperty) {
            ImageLinkService.ObjectProperty property = (ImageLinkService.ObjectProperty) data;
            this.command.startPosition = property.getDataSize();
            this.command.transferredSize = property.getApproxDataSize();
        } else if (data instanceof ImageLinkService.ActionFailReason) {
            this.command.errorCode = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason) data);
        }
        return result;
    }
}
