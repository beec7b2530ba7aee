/*
 * Updates an IMLStartTranscodeCommand from each data reply, chosen by data type and regardless of
 * result, which is returned unchanged. Any other data type changes nothing.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response of a wireless camera to a transcode data request: moves the command's offset on and
 * keeps the camera's progress; a failure becomes errorCode.
 */
public final class TranscodeDataResponseListener implements ImageLinkService.ResponseListener {
    public final IMLStartTranscodeCommand command;

    public TranscodeDataResponseListener(IMLStartTranscodeCommand command) {
        this.command = command;
    }

    @Override
    public int onResponse(int result, Object data) {
        if (data instanceof ImageLinkService.RetObjectData) {
            ImageLinkService.RetObjectData objectData = (ImageLinkService.RetObjectData) data;
            // Only the latest reply is kept.
            this.command.objectData = objectData;
            // offset adds up across replies: starting from 0, send sizes of 4096 and then 1024
            // leave it at 5120.
            this.command.offset += objectData.getSendSize();
            this.command.notifyProgress = objectData.getObjStatus();
            this.command.progressPercent = objectData.getProgress();
        } else if (data instanceof ImageLinkService.ActionFailReason) {
            this.command.errorCode = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason) data);
        }
        return result;
    }
}
