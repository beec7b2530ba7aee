/*
 * Response listener for ImageLinkService that ignores the payload and returns the given code
 * unchanged.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ImageLinkResponseListener implements ImageLinkService.ResponseListener {
    @Override
    public final int onResponse(int i, Object o) {
        return i;
    }
}
