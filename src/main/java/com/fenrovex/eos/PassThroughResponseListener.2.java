package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response listener that ignores the payload and returns the status code unchanged.
 */
public final class PassThroughResponseListener implements ImageLinkService.ResponseListener {
    @Override
    public final int onResponse(int i, Object obj) {
        return i;
    }

    public PassThroughResponseListener() {
    }
}
