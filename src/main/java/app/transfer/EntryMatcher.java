/*
 * Predicate that selects entries related to a target TransferHistoryItem, using a test chosen by
 * mode. Modes 0 and 1 apply the same test. Any other mode accepts an ImageItem whose fileId equals
 * the target's identifier.
 */
package app.transfer;

import app.camera.ImageItem;
import app.tasks.TransferHistoryItem;

import java.util.Objects;
import java.util.function.Predicate;

public final class EntryMatcher implements Predicate {

    public final int mode;

    public final TransferHistoryItem target;

    public EntryMatcher(TransferHistoryItem target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean test(Object object) {
        switch (mode) {
            case 0:
                TransferHistoryItem matchItem = (TransferHistoryItem) object;
                // Objects.equals lets a null extension match only another null, and the equals
                // check leaves out the target itself.
                return !matchItem.equals(target) && Objects.equals(matchItem.extension, target.extension);

            case 1:
                TransferHistoryItem historyTask = (TransferHistoryItem) object;
                return !historyTask.equals(target) && Objects.equals(historyTask.extension, target.extension);

            default:
                ImageItem obj = (ImageItem) object;

                TransferHistoryItem transferItem = target;
                return obj.fileId.equals(transferItem.identifier);
        }
    }
}
