/*
 * Response listener that hands back the result code unchanged and ignores the response data.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class EchoResponseListener implements ImageLinkService.ResponseListener {

    @Override
    public int onResponse(int result, Object data) {
        return result;
    }

}
