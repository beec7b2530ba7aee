/*
 * Tests one element against a rule picked by kind, comparing it with the stored arg. Kinds 0 to 4
 * match names or paths between entries and arg, kinds 5 and 6 defer to
 * HistoryAdapter.isVisibleFor, kind 7 defers to an FTPFileFilter, kind 8 matches weak references,
 * and any other kind checks set membership. Both fields are fixed at construction, so each
 * instance applies one rule for its whole life.
 */
package app.callback;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import app.ftp.PresetEntry;
import app.ftp.SendPreset;
import app.gallery.StatusListener;
import app.tasks.HistoryAdapter;
import app.tasks.TransferHistoryItem;
import app.transfer.ItemEntry;
import app.transfer.MediaItem;
import app.transfer.TransferSelectStateView;
import app.transfer.TransferTask;

import jp.co.fenrovex.ic.cameraconnect.image.MIXSimpleStatusDisplayView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

/**
 * A versatile Predicate implementation used for filtering collections.
 * It holds a reference to a specific argument and an integer 'kind' to determine
 * which filter logic to apply in the test method.
 */
public final class FilterPredicate2 implements Predicate {
    public final Object arg;
    public final int kind;

    /**
     * Kind fixes how both arg and the tested element are cast in test; nothing checks the pairing
     * here, so a mismatch only shows as a ClassCastException when test runs.
     */
    public FilterPredicate2(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final boolean test(Object o) {
        // This stays false unless the default branch overwrites it; case 8 falls back to it.
        boolean result = false;
        int kind = this.kind;
        Object arg = this.arg;
        switch (kind) {
            case 0:
                // Objects.equals lets a null subFolderName match a null name instead of throwing.
                return Objects.equals(((PresetEntry) o).preset.subFolderName, ((FileEntry) arg).name);
            case 1:
                return ((FileEntry) o).fileTypes.contains((FileType) arg);
            case 2:
                TransferSelectStateView transferSelectStateView = (TransferSelectStateView) arg;
                FileEntry fileEntry = (FileEntry) o;
                return fileEntry.path.equals(transferSelectStateView.selectedPresetName);
            case 3:
                return ((MediaItem) o).path.equals(((TransferTask) arg).fileName);
            case 4:
                return ((FileEntry) o).path.equals(((ItemEntry) arg).name);
            case 5:
                TransferHistoryItem transferHistoryItem = (TransferHistoryItem) o;
                // Both isLocked and isNew must be set before visibility is checked; for example, a
                // locked item that is not new returns false without calling isVisibleFor.
                if (!transferHistoryItem.isLocked || !transferHistoryItem.isNew) {
                    return false;
                }
                return HistoryAdapter.isVisibleFor(transferHistoryItem);
            case 6:
                return HistoryAdapter.isVisibleFor((TransferHistoryItem) o);
            case 7:
                return ((FTPFileFilter) arg).accept((FTPFile) o);
            case 8:
                MIXSimpleStatusDisplayView statusView = (MIXSimpleStatusDisplayView) arg;
                // The element is a WeakReference, and get() returns null once its referent has
                // been cleared.
                StatusListener statusListener = (StatusListener) ((WeakReference) o).get();
                // Matches cleared references and the given view itself.
                return (statusListener == null || statusListener == statusView) ? true : result;
            default:
                Set set = (Set) arg;
                MediaItem mediaItem = (MediaItem) o;
                // A null item, or one with no protocol, yields false; otherwise the result is true
                // only when the set holds the protocol's subFolderName.
                if (mediaItem != null) {
                    SendPreset protocol = mediaItem.protocol;
                    if (protocol != null) {
                        result = set.contains(protocol.subFolderName);
                    }
                }
                return result;
        }
    }
}
