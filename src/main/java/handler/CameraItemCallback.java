/*
 * Callback handed to the camera image browser when it opens a storage; kind is stored but onResult
 * does not read it.
 */
package handler;

import app.camera.ActionEvent;
import app.gallery.ActionEventCallback;

/**
 * Callback made as (kind) that the camera image browser is given with the storage it opens
 * (ImageBrowser.connectVolume); kind 15 is the auto transfer screen's, which needs nothing when
 * the storage's items are loaded.
 */
public final class CameraItemCallback implements ActionEventCallback {
    public final int kind;

    public CameraItemCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Does nothing for every kind, so loaded items trigger no follow-up.
     */
    @Override
    public void onResult(ActionEvent actionEvent) {
    }
}
