/*
 * Compares one field of a list element with a fixed string, where kind picks both the type the
 * element is cast to and the field compared, so one class serves as the filter for many kinds of
 * list. Kinds 1 and 10 negate the match and keep the elements that differ.
 */
package app.metadata.preset;

import app.callback.FileEntry;
import app.camera.ImageItem;
import app.selvivel.SelviVel;
import app.transfer.ItemEntry;
import app.transfer.MediaItem;
import com.fenrovex.eos.EosItem;
import app.model.SourceRecord;
import app.model.FileRecord;
import welranex.ReplaceKey;

import java.util.Objects;
import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {
    public final int kind;
    public final String value;

    public FilterPredicate(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean test(Object item) {
        // Null handling depends on kind: value.equals(...) gives false for a null field, calling
        // equals on the field throws when the field is null, and kinds 1 and 8 use Objects.equals,
        // so a null field compares without throwing; kinds above 14 behave like 14.
        switch (kind) {
            case 0:
                return ((SelviVel) item).name.equals(value);
            case 1:
                return !Objects.equals(((FileEntry) item).name, value);
            case 2:
                return value.equals(((MediaItem) item).protocol.presetName);
            case 3:
                return value.equals(((MediaItem) item).protocol.presetName);
            case 4:
                return ((ItemEntry) item).name.equals(value);
            case 5:
                return ((ItemEntry) item).name.equals(value);
            case 6:
                return ((EosItem) item).fileName.equals(value);
            case 7:
                return ((FileRecord) item).fileId.equals(value);
            case 8:
                return Objects.equals(((ImageItem) item).fileId, value);
            case 9:
                return ((ImageItem) item).fileId.equals(value);
            case 10:
                return !((FileRecord) item).fileId.equals(value);
            case 11:
                return value.equals(((SourceRecord) item).sourceId);
            case 12:
                return ((SelviVel) item).name.equals(value);
            case 13:
                return ((PresetItem) item).name.equals(value);
            case 14:
                return value.equals(((ReplaceKey) item).toKeyString());
            default:
                return value.equals(((ReplaceKey) item).toKeyString());
        }
    }
}
