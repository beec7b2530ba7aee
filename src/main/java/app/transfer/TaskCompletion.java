/*
 * Reports a finished transfer task to the executor's listener. Kind 0 removes the task's file name
 * from the executor's active and pending sets. It then posts a result code derived from the task's
 * attempt count and result code, followed by the work-copy step below. Any other kind posts code 5
 * and does no cleanup. Both paths post nothing when the listener is null, and both cast the
 * listener to TransferQueue.
 */
package app.transfer;

import com.google.android.gms.internal.measurement.f4;

import java.io.File;

public final class TaskCompletion implements Runnable {
    public final int kind;
    public final TaskExecutor manager;
    public final TransferTask task;

    public TaskCompletion(TaskExecutor manager, TransferTask task, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Both removals happen before the listener check, so the name is freed even when
                // no listener is set.
                this.manager.activeNames.remove(this.task.fileName);
                this.manager.pendingNames.remove(this.task.fileName);
                TaskStateQueue listener = this.manager.listener;
                if (listener != null) {
                    TransferQueue preferenceManager = (TransferQueue) listener;
                    // An attempt count of exactly 20 uses a reduced mapping: result 0 posts
                    // nothing, and unlisted codes post 14 instead of 8. For example, attemptCount
                    // 20 with resultCode 2 posts 14, while attemptCount 3 with resultCode 2 posts
                    // 11.
                    if (this.task.attemptCount == 20) {
                        if (this.task.resultCode == 1) {
                            preferenceManager.updateTransfer(10, this.task, 0);
                        } else if (this.task.resultCode == 3) {
                            preferenceManager.updateTransfer(12, this.task, 0);
                        } else if (this.task.resultCode == 4) {
                            preferenceManager.updateTransfer(15, this.task, 0);
                        } else if (this.task.resultCode != 0) {
                            preferenceManager.updateTransfer(14, this.task, 0);
                        }
                    } else if (this.task.resultCode == 0) {
                        // Only a zero result reports progress 100; every other outcome reports 0.
                        preferenceManager.updateTransfer(6, this.task, 100);
                    } else if (this.task.resultCode == 1) {
                        preferenceManager.updateTransfer(10, this.task, 0);
                    } else if (this.task.resultCode == 2) {
                        preferenceManager.updateTransfer(11, this.task, 0);
                    } else if (this.task.resultCode == 3) {
                        preferenceManager.updateTransfer(12, this.task, 0);
                    } else if (this.task.resultCode == 4) {
                        preferenceManager.updateTransfer(15, this.task, 0);
                    } else {
                        preferenceManager.updateTransfer(8, this.task, 0);
                    }
                    // The file named by displayName under the directory from f4.transferWorkDir() is passed to
                    // f4.deleteWorkCopy once the result is posted; an empty name skips this.
                    if (!this.task.displayName.isEmpty()) {
                        File file = f4.transferWorkDir();
                        f4.deleteWorkCopy(new File(file, this.task.displayName));
                    }
                }
                break;
            default:
                TaskStateQueue queueListener = this.manager.listener;
                if (queueListener != null) {
                    TransferQueue queue = (TransferQueue) queueListener;
                    queue.updateTransfer(5, this.task, 0);
                }
                break;
        }
    }
}
