/*
 * Filters camera items for one cell. An entry passes only when it is an EosItem with a capture
 * date, its fileName equals folder, its capture time lies in startTime to endTime inclusive, and
 * its fileSize equals typeFlag.
 */
package app.gallery;

import com.fenrovex.eos.EosItem;

import java.util.Objects;
import java.util.function.Predicate;

public final class CellIdPredicate implements Predicate {
    public final long startTime;
    public final long endTime;
    public final long typeFlag;
    public final String folder;

    public CellIdPredicate(String folder, long startTime, long endTime, long typeFlag) {
        this.folder = folder;
        this.startTime = startTime;
        this.endTime = endTime;
        this.typeFlag = typeFlag;
    }

    @Override
    public final boolean test(Object entry) {
        // The cast throws ClassCastException for any entry that is not an EosItem, so callers may
        // pass only EosItem values or null.
        EosItem item = (EosItem) entry;
        if (item != null && item.getCaptureDate() != null && Objects.equals(item.fileName, this.folder)) {
            long dateVal = item.getCaptureDate().getTime();
            if (this.startTime <= dateVal && item.getCaptureDate().getTime() <= this.endTime && item.fileSize.longValue() == this.typeFlag) {
                return true;
            }
        }
        return false;
    }
}
