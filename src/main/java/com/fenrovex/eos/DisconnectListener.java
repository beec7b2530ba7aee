/*
 * Passes the result code back unchanged and ignores the data object.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response of a wireless camera to the disconnect request: its result.
 */
public final class DisconnectListener implements ImageLinkService.ResponseListener {

    @Override
    public int onResponse(int result, Object data) {
        return result;
    }
}
