/*
 * Callback that receives an action event, the camera item it concerns and an int value.
 */
package app.importer;

import app.camera.ActionEvent;

import com.fenrovex.eos.EosItem;

public interface TaskListener {
    void onResult(ActionEvent actionEvent, EosItem eosItem, int i);
}
