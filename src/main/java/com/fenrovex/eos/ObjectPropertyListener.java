/*
 * Fills an IMLDownloadImageCommand from the camera's reply, chosen by data type. An ObjectProperty
 * sets objectSize, an ActionFailReason sets writeError through CameraUtils.getErrorCode, and any
 * other data changes nothing. The result code is returned unchanged and is not checked.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response of a wireless camera to the property request of a download: the object's size.
 */
public final class ObjectPropertyListener implements ImageLinkService.ResponseListener {
    public final IMLDownloadImageCommand command;

    public ObjectPropertyListener(IMLDownloadImageCommand command) {
        this.command = command;
    }

    @Override
    public int onResponse(int result, Object data) {
        if (data instanceof ImageLinkService.ObjectProperty) {
            this.command.objectSize = ((ImageLinkService.ObjectProperty) data).getDataSize();
        } else if (data instanceof ImageLinkService.ActionFailReason) {
            this.command.writeError = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason) data);
        }
        return result;
    }
}
