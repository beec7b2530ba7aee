package app.transfer;

import app.camera.ImageItem;
import app.util.LayoutModes;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Mode 0 takes an anchor ImageItem, possibly null; any other mode takes the TransferQueue as
 * anchor.
 */
public final class JobFilter implements Predicate {

    public final int mode;

    public final Object anchor;

    public final MediaItem job;

    public JobFilter(Object anchor, MediaItem job, int mode) {
        this.mode = mode;
        this.anchor = anchor;
        this.job = job;
    }

    @Override
    public final boolean test(Object object) {
        switch (mode) {
            case 0:
                // Matches a job whose file is related to the anchor item
                // and whose related item carries this job's remote name.
                ImageItem anchorItem = (ImageItem) anchor;
                String id = job.remoteName;

                MediaItem currentJob = (MediaItem) object;
                ImageItem mediaFile = currentJob.mediaFile;

                // Jobs without a file reference never match
                if (mediaFile != null) {
                    ArrayList<ImageItem> members = mediaFile.subItems;

                    if (anchorItem == null) {
                        // If no anchor, fall back to paired file check
                        ImageItem pairedFile = mediaFile.pairedItem;
                        // With no anchor only the paired link counts, as in category 3.
                        return (pairedFile != null) ? pairedFile.fileId.equals(id) : false;

                    } else {
                        // Check relationship based on the anchor's layout type
                        switch (LayoutModes.ordinalOf(anchorItem.fileType)) {
                            case 2:
                                // Group: Check if item is in the group list or matches ID
                                if ((!members.isEmpty() ? members.contains(anchorItem) : false) || mediaFile.fileId.equals(id)) {
                                    return true;
                                }
                                return false;

                            case 3:
                                // Paired: Check if the paired file matches the ID
                                ImageItem pairedFile = mediaFile.pairedItem;
                                return (pairedFile != null) ? pairedFile.fileId.equals(id) : false;

                            case 4:
                                // Companion: Check if the companion file matches the ID
                                ImageItem companionFile = mediaFile.pairedItem;
                                return (companionFile != null) ? companionFile.fileId.equals(id) : false;
                        }
                    }
                }
                return false;

            default:
                // Matches jobs that are this job or related to it through
                // pair, group or companion links.
                TransferQueue manager = (TransferQueue) anchor;

                // Basic check: Is the 'other' job exactly this job?
                MediaItem targetJob = (MediaItem) object;
                // Every job matches itself, whatever its file links.
                boolean isSameJob = job.remoteName.equals(targetJob.remoteName);

                ImageItem otherFile = targetJob.mediaFile;

                ImageItem currentFile = job.mediaFile;
                boolean isRelated = false;

                if (currentFile != null) {
                    String currentBaseId = currentFile.fileId;

                    // Determine relationship type expectation from the current job
                    switch (LayoutModes.ordinalOf(currentFile.fileType)) {
                        case 1:
                            // The current file's paired item carries the other job's remote name
                            ImageItem pairedFile = currentFile.pairedItem;
                            // Category 1 compares the paired id with the other job's remote name,
                            // not with a file id.
                            isRelated = (pairedFile != null) && pairedFile.fileId.equals(targetJob.remoteName);
                            break;

                        case 2:
                            // Group: the other file's group holds the current file; if that group is empty,
                            // the resolved source's group must hold the other file.
                            boolean isOtherInGroup = false;
                            if (otherFile != null) {
                                if (!otherFile.subItems.isEmpty()) {
                                    // Membership is tested with the current job's file, which is
                                    // non-null here.
                                    isOtherInGroup = otherFile.subItems.contains(job.mediaFile);

                                } else {
                                    // Used only when the other file has no group; a null source
                                    // means no match.
                                    ImageItem resolvedSource = manager.resolveSource(job);
                                    if (resolvedSource != null) {
                                        isOtherInGroup = resolvedSource.subItems.contains(otherFile);
                                    }
                                }
                            }

                            // With a companion, the other job may also carry the companion's id
                            if (currentFile.pairedItem != null) {
                                // With a companion, a group match still counts, and a job named by
                                // the companion id counts too.
                                if (isOtherInGroup || targetJob.remoteName.equals(currentFile.pairedItem.fileId)) {
                                    isOtherInGroup = true;
                                } else {
                                    isOtherInGroup = false;
                                }
                            }

                            isRelated = isOtherInGroup;
                            break;

                        case 3:
                            // The other file's paired item is the current file
                            if (otherFile != null) {
                                ImageItem otherPaired = otherFile.pairedItem;
                                isRelated = (otherPaired != null) && otherPaired.fileId.equals(currentBaseId);
                            }
                            break;

                        case 4:
                            // Companion: Check if 'other' file's companion is the current file
                            if (otherFile != null) {
                                ImageItem companionFile = otherFile.pairedItem;
                                isRelated = (companionFile != null) && companionFile.fileId.equals(currentBaseId);
                            }
                            break;
                    }
                } else if (otherFile != null) {
                    // Current job has no file: the other file's paired item carries this job's remote name
                    ImageItem otherPair = otherFile.pairedItem;
                    // A job with no file can still match through the other file's paired item.
                    isRelated = (otherPair != null) && otherPair.fileId.equals(job.remoteName);
                }

                // Return true if it's the exact same job OR there is a relationship
                return isSameJob || isRelated;
        }
    }
}
