/*
 * Handles a wireless camera's date-time reply. Only a zero result with String data sets syncTime,
 * through SdkUtils.getDateTime; any other reply leaves it unchanged, and the result is returned as
 * is.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response of a wireless camera to the date-time request: the camera's date as text, which
 * becomes the task's syncTime.
 */
public final class PropertyCallback implements ImageLinkService.ResponseListener {
    public final SyncTimeTask task;

    public PropertyCallback(SyncTimeTask task) {
        this.task = task;
    }

    @Override
    public int onResponse(int result, Object data) {
        if (result == 0 && data instanceof String) {
            this.task.syncTime = SdkUtils.getDateTime((String) data);
        }
        return result;
    }
}
