/*
 * Single-method callback that is handed a CameraCommand through onCommandComplete.
 */
package com.fenrovex.eos;

public interface CommandCallback {
    void onCommandComplete(CameraCommand command);
}
