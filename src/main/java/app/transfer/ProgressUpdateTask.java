package app.transfer;

import jp.co.fenrovex.ic.cameraconnect.transfer.MIXTransferCurrentProgressView;

import app.callback.JobIndexMatcher;

import java.util.ArrayList;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.stream.IntStream;

/**
 * A Runnable task responsible for updating the Transfer UI.
 * Mode 0 sets the job shown in the current progress view; any other mode refreshes the
 * job's list entry and, if the job is the one shown, its progress view.
 */
public final class ProgressUpdateTask implements Runnable {

    // The view to update
    public final TransferSelectStateView target;

    // The current transfer job containing status and progress info
    public final MediaItem job;

    // The operation mode
    public final int action;

    /**
     * Constructor for TransferView update.
     */
    public ProgressUpdateTask(TransferSelectStateView target, MediaItem job, int action) {
        this.action = action;
        this.target = target;
        this.job = job;
    }

    /**
     * Executes the UI update based on the configured mode.
     */
    @Override
    public final void run() {
        switch (action) {
            case 0: {
                final MediaItem currentJob = job;
                // Mode 0 only changes which job the progress view shows; the list is left alone.
                MIXTransferCurrentProgressView progressView = target.currentProgressView;
                progressView.setCurrentItem(currentJob);
                return;
            }

            default: {
                TransferSelectStateView transferView = target;

                // ---------------------------------------------------------
                // Update List
                // ---------------------------------------------------------
                // Skip list update if showing all files
                if (!transferView.isShowingAll()) {
                    // The list is rebuilt for the selected preset, so the index found matches what
                    // the adapter shows.
                    ArrayList<MediaItem> filteredList = transferView.getItemsForPreset(transferView.selectedPresetName);

                    // Find index of the job in the displayed list
                    OptionalInt index = IntStream.range(0, filteredList.size()).filter(new JobIndexMatcher(filteredList, job, 2)).findFirst();

                    // Notify adapter to refresh the specific item
                    if (index.isPresent()) {
                        // Refreshes a single row instead of the whole list.
                        transferView.listAdapter.notifyItemChanged(index.getAsInt());
                    }
                }

                // ---------------------------------------------------------
                // Update Progress Indicator
                // ---------------------------------------------------------
                MIXTransferCurrentProgressView currentProgView = transferView.currentProgressView;
                // The head is updated only for the job it shows, so an update for another job
                // leaves it unchanged.
                String currentVisibleJobId = currentProgView.getCurrentJobId();

                // Check if the updated job is the one currently shown in the progress head
                if (Objects.equals(currentVisibleJobId, job.path)) {
                    // Update progress bar value
                    MediaItem activeTransfer = job;
                    // The retryCount field is the value written to the progress bar.
                    int progressValue = activeTransfer.retryCount;
                    String activeJobId = activeTransfer.path;

                    String displayedId = currentProgView.jobId;
                    // The stored jobId is checked again, so the bar moves only if it also matches;
                    // this check fails if jobId is null.
                    if (displayedId.equals(activeJobId)) {
                        currentProgView.progressBar.setProgress(progressValue);
                    }

                    // Update auxiliary info
                    currentProgView.updateThumbnail(activeTransfer);
                    currentProgView.updateCancelButton(activeTransfer);
                    currentProgView.updateSize(activeTransfer);
                }
                return;
            }
        }
    }
}
