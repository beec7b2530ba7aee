/*
 * Every method synchronizes on the instance, so batch numbering, lookup, replace and remove all
 * see a consistent list.
 */
package batch;

import app.importer.ImportItem;
import app.importer.ImportItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * The import items of a download run, kept in batches: items holds one ImportItemList per batch
 * that was added, in the order added. An item's progress field is the index of its batch and its
 * index field its place in that batch. Callers lock on this object while they read items.
 */
public final class BatchList {
    public ArrayList items = new ArrayList();

    /** Adds the items as a new batch. */
    public final synchronized void addAll(List batch) {
        ImportItemList list = new ImportItemList();
        // The batch is copied, so later changes to the caller's list do not reach the stored
        // batch.
        list.items = new ArrayList(batch);
        // The size before adding is the new batch's index. With two batches already stored, this
        // batch is number 2.
        int number = this.items.size();
        for (Object item : batch) {
            ((ImportItem) item).progress = number;
        }
        this.items.add(list);
    }

    /** The item at index of the given batch, or null when there is none. */
    public final synchronized ImportItem getItemAt(int batchIndex, int index) {
        // An out-of-range batch or item index gives null instead of throwing.
        if (batchIndex < 0 || batchIndex >= this.items.size()) {
            return null;
        }
        ArrayList batch = ((ImportItemList) this.items.get(batchIndex)).items;
        if (index < 0 || index >= batch.size()) {
            return null;
        }
        return (ImportItem) batch.get(index);
    }

    /** Puts the changed item back in its place in its batch. */
    public final synchronized void update(ImportItem item) {
        // Batches are searched in order and indexOf matches by equals, so the first batch holding
        // an equal item gets the given instance in its place.
        for (Object element : this.items) {
            ArrayList batch = ((ImportItemList) element).items;
            int position = batch.indexOf(item);
            if (position >= 0) {
                batch.set(position, item);
                return;
            }
        }
    }

    /** Takes the item out of its batch. */
    public final synchronized void removeItem(ImportItem item) {
        for (Object element : this.items) {
            // Only the first equal item found is removed. Empty batches stay in the list, so the
            // batch numbers of later items do not shift.
            if (((ImportItemList) element).items.remove(item)) {
                return;
            }
        }
    }
}
