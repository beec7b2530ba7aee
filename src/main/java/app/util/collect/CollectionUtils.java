/*
 * Drains an ImportStateRunnable's iterator into a list, choosing the list shape by element count.
 */
package app.util.collect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.EmptyListHolder;

import listutil.ListFactory;

public abstract class CollectionUtils extends CollectionBase {
    public static List toList(ImportStateRunnable importStateRunnable) {
        Iterator iterator = importStateRunnable.iterator();
        // Zero elements return the shared empty list, and one element returns ListFactory.of. Only
        // two or more produce a new ArrayList, so callers cannot count on a modifiable result.
        if (!iterator.hasNext()) {
            return EmptyListHolder.instance;
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return ListFactory.of(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
