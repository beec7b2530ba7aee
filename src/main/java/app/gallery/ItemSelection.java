/*
 * Immutable record of a storage entry with its locked and selected flags, all fixed by the
 * constructor.
 */
package app.gallery;

import com.fenrovex.eos.StorageType;

public final class ItemSelection {
    public final StorageType item;
    public final boolean locked;
    public final boolean selected;

    public ItemSelection(StorageType eosEntry, boolean z10, boolean z11) {
        this.item = eosEntry;
        this.locked = z10;
        this.selected = z11;
    }
}
