/*
 * Tests an object against the value the predicate was built with, using the test chosen by kind.
 */
package app.metadata.preset;

import java.util.Objects;
import java.util.function.Predicate;

import app.transfer.ItemEntry;

/**
 * Predicate made as (value, kind). Kind 5 matches a destination row (ItemEntry) of that preset
 * name.
 */
public final class MatchPredicate implements Predicate<Object> {
    public final Object value;
    public final int kind;

    public MatchPredicate(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object object) {
        switch (kind) {
            case 5:
                // Objects.equals also matches a null name to a null value. An object that is not
                // an ItemEntry throws ClassCastException.
                return Objects.equals(((ItemEntry) object).name, value);
            default:
                // Every other kind matches nothing.
                return false;
        }
    }
}
