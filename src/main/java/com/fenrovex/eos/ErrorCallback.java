/*
 * Callback that is handed one CameraResult.
 */
package com.fenrovex.eos;

public interface ErrorCallback {

    public void onResult(CameraResult result);
}
