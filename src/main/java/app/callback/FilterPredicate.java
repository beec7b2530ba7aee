/*
 * Predicate whose kind selects one of many tests for stream filters; each test casts the element
 * to the type that kind expects. Most kinds over MediaItem keep items whose state is in a fixed
 * set. The reference kinds (3, 4, 8, 9, 13, 16, 23 to 28 and the default) keep entries whose
 * listener, view or activity is gone, so filtering with them selects stale registrations. The
 * TransferHistoryItem kinds test for non-null, the protected flag or HistoryAdapter.isVisibleFor.
 */
package app.callback;

import java.util.Objects;
import java.util.function.Predicate;

import app.camera.SettingListItem;
import app.tasks.HistoryAdapter;
import app.tasks.KeyValueGroup;
import app.tasks.TransferHistoryItem;
import app.transfer.MediaItem;
import app.transfer.WeakListenerRef;
import app.ftp.PresetEntry;
import app.gallery.ActivityWeakRef;
import app.gallery.ImageViewListener;
import app.gallery.ViewStateListener;
import app.gallery.WeakViewRef;
import app.importer.ListenerRef;

import repository.ImageListener;
import storage.ImageRefHolder;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXServerUploadAreaView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;

import org.apache.commons.net.ftp.parser.UnixFTPEntryParser;

import app.util.LayoutModes;

/**
 * Stream の filter メソッドで使用する Predicate インタフェース
 */
public final class FilterPredicate implements Predicate {
    /**
     * Set at construction. No branch handles 21 or 22, so those values go to the default
     * ActivityWeakRef test, along with negatives and anything above 28.
     */
    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object value) {
        int i = this.kind;
        // b is never changed, so every "cond ? true : b" form simply returns cond.
        boolean b = false;
        switch (i){
            case 0:
                SettingListItem item = (SettingListItem) value;
                return item.value == 24 ? true : b;
            case 1:
                MediaItem item2 = (MediaItem) value;
                int state = item2.state;
                return state == 4 || state == 5 || state == 9 || state == 12 ? true : b;
            case 2: return ((FileEntry) value).checked;
            case 4:
            // Kinds 3 and 4 share one test: true when the weak reference's get returns null, that
            // is when it was cleared or never set.
            case 3: return ((SessionListener)((WeakActivityRef) value).ref.get()) == null;
            case 5:
                MediaItem item3 = (MediaItem) value;
                int[] destinationIds = MIXServerUploadAreaView.destinationIds;
                return item3.state == 12 ? true : b;
            case 6:
                MediaItem item4 = (MediaItem) value;
                return item4.state == 8 ? true : b;
            case 7:
                MediaItem item5 = (MediaItem) value;
                int state2 = item5.state;
                // Kind 7 maps the state through LayoutModes.ordinalOf and keeps items whose result
                // is anything but 0, 3 or 4. For example, a mapped value of 1 passes and a mapped
                // value of 3 is rejected.
                int m = LayoutModes.ordinalOf(state2);
                return !(m == 0 || m == 3 || m == 4) ? true : b;
            case 8:
            case 9:
                WeakListenerRef wlf = (WeakListenerRef) value;
                Object listener = wlf.getListener();
                return listener == null ? true : b;
            case 10:
                MediaItem item6 = (MediaItem) value;
                int state3 = item6.state;
                // Accepts exactly these seven states; any other, such as 9, returns false.
                if (6 == state3 || 7 == state3 || 8 == state3 || 10 == state3 || 11 == state3 || 14 == state3 || 15 == state3) {
                    return true;
                }
                return false;
            case 11:
                MediaItem item7 = (MediaItem) value;
                int state4 = item7.state;
                return state4 == 8 || state4 == 14;
            case 12:
                MediaItem item8 = (MediaItem) value;
                return item8.state == 6 ? true : b;
            case 13:
                WeakListenerRef wlf3 = (WeakListenerRef) value;
                Object listener2 = wlf3.getListener();
                return listener2 == null ? true : b;
            case 14:
                MediaItem item9 = (MediaItem) value;
                return item9.state == 12 ? true : b;
            case 15:
                TransferHistoryItem ti = (TransferHistoryItem) value;
                // Kind 15 keeps only non-null items, so a stream filtered with it has its null
                // entries removed.
                return Objects.nonNull(ti);
            case 16:
                WeakListenerRef wlf4 = (WeakListenerRef) value;
                Object listener3 = wlf4.getListener();
                return listener3 == null ? true : b;
            case 17:
                TransferHistoryItem ti2 = (TransferHistoryItem) value;
                // Kinds 17 and 20 are complements: 17 keeps unprotected items and 20 keeps
                // protected ones.
                return !ti2.isProtected;
            case 18:
                TransferHistoryItem item10 = (TransferHistoryItem) value;
                return HistoryAdapter.isVisibleFor(item10);
            case 19:
                // Exact class comparison, so an instance of a subclass of KeyValueGroup is
                // rejected, unlike with instanceof.
                return value.getClass() == KeyValueGroup.class ? true : b;
            case 20:
                TransferHistoryItem item11 = (TransferHistoryItem) value;
                return item11.isProtected ? true : b;
            case 24:
            // Kinds 23 and 24 apply the same cleared-reference test to ImageRefHolder.
            case 23: return ((ImageListener)((ImageRefHolder) value).ref.get()) == null;
            case 26:
            case 25:
            case 27:
                ListenerRef listener5 = (ListenerRef) value;
                Object listener6 = listener5.getListener();
                return listener6 == null ? true : b;
            case 28:
                WeakViewRef wvr = (WeakViewRef) value;
                // Kind 28 keeps WeakViewRef entries whose view listener has been collected.
                return (ViewStateListener)wvr.ref.get() == null ? true : b;
            default:
                ActivityWeakRef activityWeakRef = (ActivityWeakRef) value;
                return (ImageViewListener)activityWeakRef.reference.get() == null;
        }
    }

    /**
     * Always sets kind 18, whose test calls the static HistoryAdapter.isVisibleFor.
     */
    public FilterPredicate(HistoryAdapter adapter) {
        this.kind = 18;
    }
}
