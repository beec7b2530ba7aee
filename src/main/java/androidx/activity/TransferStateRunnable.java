/*
 * Runnable whose kind chooses between two transfer updates, reading its objects by casting owner
 * and target. Kind 2 finds an identifier for the item, turns the numeric queue state into a stage
 * and outcome pair, and reports it to the manager under a key built from identifier, server name
 * and protocol. Every other kind forwards value as progress to the executor's listener queue.
 */
package androidx.activity;

import app.camera.ImageItem;
import app.ftp.SendPreset;
import app.tasks.TransferHistoryItem;
import app.transfer.JobState;
import app.transfer.MediaItem;
import app.transfer.TaskExecutor;
import app.transfer.TransferKey;
import app.transfer.TransferManager;
import app.transfer.TransferQueue;
import app.transfer.TransferTask;

/**
 * Runnable made as (owner, target, value, kind).
 * kind 2: (app.transfer.TransferManager, MediaItem, new state) - turns the item's new queue state
 * into the JobState of its image and server and hands it to the manager.
 * kind 3: (TaskExecutor, TransferTask, percent) - posts the upload progress of the task to the
 * executor's queue as state 5.
 */
public final class TransferStateRunnable implements Runnable {
    public final Object owner;
    public final Object target;
    public final int value;
    public final int kind;

    public TransferStateRunnable(Object owner, Object target, int value, int kind) {
        this.owner = owner;
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                TransferManager manager = (TransferManager) owner;
                MediaItem item = (MediaItem) target;
                TransferHistoryItem history = item.thumbnailSource;
                String identifier;
                // The history item's identifier is used first. The media file's id is tried only
                // when there is no history item.
                if (history != null) {
                    identifier = history.identifier;
                } else {
                    ImageItem file = item.mediaFile;
                    identifier = file != null ? file.fileId : null;
                }
                SendPreset preset = item.protocol;
                // Without an identifier or a preset no key can be built, so the update is dropped
                // and the manager hears nothing.
                if (identifier == null || preset == null) {
                    return;
                }
                // Queue states (ordinal plus one) to stage and outcome: 4, 9 and 12 wait, 5 runs,
                // 6 succeeded, 8 and 14 failed, 11 skipped, 10 cancelled.
                JobState state;
                switch (value) {
                    case 4:
                    case 9:
                    case 12:
                        // JobState is built as (stage, outcome). Every waiting state gives stage 2
                        // with outcome 0.
                        state = new JobState(2, 0);
                        break;
                    case 5:
                        state = new JobState(3, 0);
                        break;
                    case 6:
                        state = new JobState(4, 1);
                        break;
                    case 8:
                    case 14:
                        // Value 8 and value 14 both give JobState(4, 2), so the manager cannot
                        // tell them apart.
                        state = new JobState(4, 2);
                        break;
                    case 11:
                        state = new JobState(4, 3);
                        break;
                    case 10:
                        state = new JobState(4, 4);
                        break;
                    // Values not listed, such as 7 or 13, return before updateStatus, so the
                    // manager keeps its previous state.
                    default:
                        return;
                }
                // A new TransferKey is built for each report, so the manager must match keys by
                // their contents rather than by identity.
                manager.updateStatus(state, new TransferKey(identifier, preset.serverName, preset.protocol));
                return;
            }
            // This branch serves every kind except 2, not only kind 3.
            default: {
                TaskExecutor executor = (TaskExecutor) owner;
                // With no listener set, the progress is dropped. A listener that is not a
                // TransferQueue fails the cast below.
                if (executor.listener != null) {
                    ((TransferQueue) executor.listener).updateTransfer(5, (TransferTask) target, value);
                }
                return;
            }
        }
    }
}
