/*
 * Mutable group record from the history callback: a key and value split from one combined string,
 * its item list and an enabled flag. Equality and hash use all four fields, so changing any of
 * them changes the hash, and a group must not be changed while it sits in a hash-based collection.
 */
package app.tasks;

import java.util.List;
import java.util.Objects;

public final class KeyValueGroup {
    public List items;
    public boolean enabled;
    public String key;
    public String value;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        KeyValueGroup dto = (KeyValueGroup) obj;
        return enabled == dto.enabled &&
                Objects.equals(key, dto.key) &&
                Objects.equals(value, dto.value) &&
                Objects.equals(items, dto.items);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(enabled, key, value, items);
    }
}
