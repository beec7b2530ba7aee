/*
 * One abstract method, so a lambda can implement it.
 */
package app.gallery;

import app.camera.ActionEvent;

/**
 * Receives the outcome of an action as an event.
 */
public interface ActionEventCallback {

    void onResult(ActionEvent actionEvent);
}
