/*
 * Response listener that changes no state and returns the result code it was given.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class IgnoringResponseListener implements ImageLinkService.ResponseListener
{
    @Override
    public int onResponse(final int n, final Object o) {
        return n;
    }
}
