/*
 * Holds one editable metadata value: its field tag, the edited text and a modified flag. Equality
 * and hashing use all three, so a copy stops equalling its source once any one of them changes.
 */
package app.dialog;

import app.iptc.IptcField;

import java.util.Objects;

public final class IptcEditingItem {
    public final IptcField tag;
    public boolean modified;
    public String value;

    public IptcEditingItem(IptcField tag, boolean modified, String value) {

        this.tag = tag;
        this.modified = modified;
        this.value = value;
    }

    /**
     * This two-argument form marks the item as modified by default.
     */
    public IptcEditingItem(IptcField tag, String value) {
        this.tag = tag;
        this.modified = true;
        this.value = value;
    }

    /**
     * Shallow copy: the tag and value references are shared with the source.
     */
    public IptcEditingItem(IptcEditingItem other) {
        this.tag = other.tag;
        this.modified = other.modified;
        this.value = other.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null) {
            if (IptcEditingItem.class == obj.getClass()) {
                IptcEditingItem other = (IptcEditingItem)obj;
                if (Objects.equals(this.tag, other.tag)) {
                    if (this.modified == other.modified) {
                        return Objects.equals(this.value, other.value);
                    }
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.tag, this.modified, this.value});
    }
}
