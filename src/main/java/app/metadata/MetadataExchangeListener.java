package app.metadata;

import app.camera.ActionEvent;

/**
 * Told the outcome of a metadata exchange with the camera.
 */
public interface MetadataExchangeListener {
    void onEvent(ActionEvent event);
}
