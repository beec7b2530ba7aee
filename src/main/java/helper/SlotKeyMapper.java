/*
 * Maps a map entry to its key.
 */
package helper;

import java.util.Map;
import java.util.function.Function;

/**
 * Function made as (kind); kind 5 gives the key of a map entry.
 */
public final class SlotKeyMapper implements Function {
    public final int kind;

    public SlotKeyMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object entry) {
        // The kind is not consulted; any input that is not an entry fails the cast.
        return ((Map.Entry) entry).getKey();
    }
}
