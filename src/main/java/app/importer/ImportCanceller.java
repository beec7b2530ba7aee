/*
 * Cancels a running camera download through the shared CameraDownloadManager, and acts only while
 * a camera session is open. When a queue exists and the manager status is 2 or 3, it sets status
 * 3. It then walks the task list, moves each item still at stage 1, 2 or 5 to stage 8 and counts
 * it as skipped, and clears the queue. After that the manager's listener gets CANCELED with no
 * item, and the manager is reset.
 */
package app.importer;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import app.camera.ActionEvent;
import app.camera2.CommandHandler;
import batch.BatchList;
import app.util.LayoutModes;

public final class ImportCanceller {
    public final CameraDownloadManager manager;

    public ImportCanceller(CameraDownloadManager manager) {
        this.manager = manager;
    }

    public void cancelAll() {
        CameraDownloadManager manager = this.manager;
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            if (manager.currentQueue != null) {
                // Status 3 is also the value startImport checks while building a batch, so setting
                // it here makes that loop return early.
                if (LayoutModes.isSame(manager.status, 2) || LayoutModes.isSame(manager.status, 3)) {
                    manager.status = 3;
                    if (manager.taskList != null) {
                        int index = 0;
                        while (true) {
                            BatchList taskList = manager.taskList;
                            int size;
                            // The size is read again under the list's lock on each pass, so the
                            // loop ends at whatever the list holds at that moment.
                            synchronized (taskList) {
                                size = taskList.items.size();
                            }
                            if (index >= size) {
                                break;
                            }
                            ImportItem item = manager.taskList.getItemAt(0, index);
                            if (item != null) {
                                ImportItem current = manager.currentQueue.currentItem;
                                if (current != null && current.stage == 1) {
                                    synchronized (manager.runningCounter) {}
                                } else {
                                    int stage = item.stage;
                                    if (stage == 2 || stage == 5) {
                                        synchronized (manager.runningCounter) {}
                                    }
                                }
                                int stage = item.stage;
                                // Only stages 1, 2 and 5 are cancelled; items at any other stage
                                // keep their stage and are not counted as skipped.
                                if (stage == 1 || stage == 2 || stage == 5) {
                                    item.setStage(8);
                                    manager.taskList.update(item);
                                    manager.runningCounter.recordSkip();
                                }
                            }
                            index++;
                        }
                    }
                }
                manager.currentQueue.clearQueue();
            }
            CommandHandler listener = manager.listener;
            if (listener != null) {
                listener.onImportResult(ActionEvent.CANCELED, null);
            }
            // With an open session the listener callback and reset run even when no queue existed.
            manager.reset();
        }
    }
}
