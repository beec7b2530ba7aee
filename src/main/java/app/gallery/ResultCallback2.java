package app.gallery;

import app.camera.ActionEvent;

/**
 * Receives the outcome of an action as an event.
 */
public interface ResultCallback2 {

    void onResult(ActionEvent actionEvent);
}
