/*
 * Destroy-end listener for the link service whose callback does nothing.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class EmptyDestroyEndListener implements ImageLinkService.DestroyEndListener
{
    @Override
    public void onDestroyEnd() {
    }
}
