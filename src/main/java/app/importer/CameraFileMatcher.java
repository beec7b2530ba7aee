/*
 * Predicate over ImportEntry objects: test casts its argument to ImportEntry and matches when the
 * entry's camera file equals the target item, whatever the kind value.
 */
package app.importer;

import com.fenrovex.eos.EosItem;

import java.util.function.Predicate;

public final class CameraFileMatcher implements Predicate {
    public final int kind;
    public final EosItem target;

    public CameraFileMatcher(int kind, EosItem target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object o) {
        int kind = this.kind;
        // Any argument that is not an ImportEntry throws ClassCastException here.
        ImportEntry entry = (ImportEntry) o;
        switch (kind) {
            case 0:
                return entry.file.equals(target);
            default:
                return entry.file.equals(target);
        }
    }
}
