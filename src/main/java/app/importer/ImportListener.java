/*
 * Callbacks ImportManager sends to registered listeners; each defaults to doing nothing, so an
 * implementer overrides only the ones it needs.
 */
package app.importer;

import app.camera.ActionEvent;
import com.fenrovex.eos.EosItem;

public interface ImportListener {
    default void onItemEvent(ActionEvent event, EosItem item) {
    }

    default void onQueueChanged(int queued, int total) {
    }

    default void onStopped(ActionEvent reason) {
    }
}
