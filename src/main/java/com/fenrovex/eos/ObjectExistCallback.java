/*
 * Response listener for an ImageLink object-existence request; it always returns the response code
 * it received.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ObjectExistCallback implements ImageLinkService.ResponseListener {
    public final IMLGetCameraObjectExistCommand command;

    public ObjectExistCallback(IMLGetCameraObjectExistCommand command) {
        super();
        this.command = command;
    }

    @Override
    public final int onResponse(int responseCode, Object responseData) {
        // The payload is cast to an object ID list only when the code is 0. Other codes return
        // without touching it.
        if (responseCode == 0) {
            ImageLinkService.RetObjectIDList objectIdList = (ImageLinkService.RetObjectIDList) responseData;
            int totalNumber = objectIdList.getTotalNumber();
            IMLGetCameraObjectExistCommand cmd = this.command;
            cmd.getClass();
        }
        return responseCode;
    }
}
