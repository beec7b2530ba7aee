/*
 * Implements several unrelated tests as one Predicate, picking the test by the kind given at
 * construction. Kinds 0 to 3 accept entries whose weak reference has been cleared. Kinds 4 to 6
 * accept any non-null object, and the rest inspect fields of image, record, file and media items.
 * Each kind expects its own element type, so an object of another type makes test throw a
 * ClassCastException.
 */
package app.gallery;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import app.callback.FileEntry;
import app.camera.ImageItem;
import com.fenrovex.eos.EosItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import app.model.FileRecord;
import app.transfer.MediaItem;

public final class ItemFilter implements Predicate {
    public final int kind;

    public ItemFilter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        boolean z = false;
        switch (this.kind) {
            case 0:
                if (((ActivityWeakRef) obj).reference.get() == null) {
                    z = true;
                }
                return z;
            case 1:
                return ((ViewStateListener) ((WeakViewRef) obj).ref.get()) == null;
            case 2:
                return ((ImageChangeListener) ((WeakActivityKey) obj).ref.get()) == null;
            case 3:
                return ((ImageChangeListener) ((WeakActivityKey) obj).ref.get()) == null;
            case 4:
                return Objects.nonNull((ImageListState) obj);
            case 5:
                return Objects.nonNull((List) obj);
            case 6:
                return Objects.nonNull((EosItem) obj);
            case 7:
                ImageItem imageItem = (ImageItem) obj;
                int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                return imageItem.fileType == 2;
            case 8:
                ImageItem imageItem2 = (ImageItem) obj;
                int[] iArr2 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                return imageItem2.fileType == 3;
            case 9:
                if (((FileRecord) obj).groupId == null) {
                    z = true;
                }
                return z;
            case 10:
                FileEntry fileEntry = (FileEntry) obj;
                // Null entries and entries without a file are rejected.
                return (fileEntry == null || fileEntry.getFile() == null) ? false : true;
            case 11:
                int state = ((MediaItem) obj).state;
                if (state == 8 || state == 14) {
                    z = true;
                }
                return z;
            case 12:
                int state2 = ((MediaItem) obj).state;
                if (state2 == 5 || state2 == 4) {
                    z = true;
                }
                return z;
            // Any kind above 12, or below 0, tests for state 12.
            default:
                return ((MediaItem) obj).state == 12;
        }
    }
}
