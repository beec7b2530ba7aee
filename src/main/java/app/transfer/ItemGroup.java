/*
 * Holds a name and an untyped list of items with value equality: two groups are equal only when
 * both fields are equal by Objects.equals, and the hash is built from the same two fields.
 */
package app.transfer;

import java.util.ArrayList;
import java.util.Objects;

public final class ItemGroup {
    public ArrayList items;
    public String name;

    public ItemGroup() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ItemGroup.class != obj.getClass()) {
            return false;
        }
        ItemGroup other = (ItemGroup) obj;
        return java.util.Objects.equals(this.items, other.items) && java.util.Objects.equals(this.name, other.name);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hash(this.items, this.name);
    }
}
