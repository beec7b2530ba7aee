/*
 * Matches a map entry by its value against the stored value; the kind is kept but test does not
 * read it.
 */
package upload;

import com.fenrovex.eos.VolumeHandle;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Predicate made as (kind, value). Kind 3 matches the slot-to-storage entries whose storage is the
 * given storage (same volume index).
 */
public final class SlotFilter implements Predicate {
    public final int kind;
    public final Object value;

    public SlotFilter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public boolean test(Object object) {
        Object storage = ((Map.Entry) object).getValue();
        // Identity is checked first, so two nulls, or the same handle, match.
        if (storage == value) {
            return true;
        }
        // Two different handles still match when their volume index is the same; any other pair
        // fails.
        return storage instanceof VolumeHandle && value instanceof VolumeHandle
                && ((VolumeHandle) storage).index == ((VolumeHandle) value).index;
    }
}
