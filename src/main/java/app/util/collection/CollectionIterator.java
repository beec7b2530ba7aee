/*
 * Walks an array-backed list in both directions, serving either a whole BackingList or a SubList
 * window over one, chosen once by which constructor runs and recorded in kind. Each operation
 * branches on kind, then reads or writes the owner's array through a cursor that holds the index
 * of the next element. next, previous, add, remove and set first compare a stored modification
 * count with the owner's and throw ConcurrentModificationException on a mismatch. The iterator's
 * own add and remove retake that count afterwards so they don't trip the check. remove and set
 * need a preceding next or previous, tracked by lastReturned.
 */
package app.util.collection;

import app.util.base.ListBase;
import app.util.marker.Seekable;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class CollectionIterator implements ListIterator, Seekable
{
    /**
     * The list being walked; its runtime class must match kind, since each branch casts to
     * BackingList or SubList without checking.
     */
    public final ListBase owner;
    /**
     * Snapshot of the owner's modification count, taken at construction and again after this
     * iterator's own add or remove; any other change to the list makes the checks throw.
     */
    public int expectedModCount;
    /**
     * Index, relative to the owner, of the element next() would return; previous() returns the one
     * at cursor - 1.
     */
    public int cursor;
    /**
     * Index of the element last returned by next or previous, or -1 after construction, add or
     * remove, which makes remove and set throw IllegalStateException.
     */
    public int lastReturned;
    // 0: owner is a SubList, 1: owner is a BackingList
    public final int kind;
    
    /**
     * Starts at the given cursor over a sub list; the cursor is not checked against the list's
     * length here.
     */
    public CollectionIterator(final SubList owner, final int cursor) {
        this.kind = 0;
        this.owner = owner;
        this.cursor = cursor;
        this.lastReturned = -1;
        this.expectedModCount = SubList.modCountOf(owner);
    }
    
    public CollectionIterator(final BackingList owner, final int cursor) {
        this.kind = 1;
        this.owner = owner;
        this.cursor = cursor;
        this.lastReturned = -1;
        this.expectedModCount = BackingList.modCountOf(owner);
    }
    
    /**
     * Compares the whole list's current count with the snapshot; only the BackingList branches
     * call it.
     */
    public void checkListModCount() {
        if (BackingList.modCountOf((BackingList)this.owner) != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
    
    // a sub list compares against the modification count of its root list
    public void checkSubListModCount() {
        if (BackingList.modCountOf(((SubList)this.owner).root) != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
    
    @Override
    public final void add(final Object o) {
        switch (this.kind) {
            default: {
                this.checkListModCount();
                final BackingList owner = (BackingList)this.owner;
                // Inserts at the cursor and then advances past the new element, so a following
                // next() returns the element that was at the cursor before, while previous()
                // returns the new one.
                owner.add(this.cursor++, o);
                this.lastReturned = -1;
                // The insert itself changes the owner's count, so the snapshot is retaken to keep
                // this iterator usable.
                this.expectedModCount = BackingList.modCountOf(owner);
                return;
            }
            case 0: {
                this.checkSubListModCount();
                final SubList owner2 = (SubList)this.owner;
                owner2.add(this.cursor++, o);
                this.lastReturned = -1;
                this.expectedModCount = SubList.modCountOf(owner2);
                return;
            }
        }
    }
    
    /**
     * Only compares the cursor with the owner's length and does no modification check, so it still
     * answers after the list was changed elsewhere.
     */
    public final boolean hasNext() {
        final int kind = this.kind;
        boolean b = true;
        switch (kind) {
            default: {
                if (this.cursor >= ((BackingList)this.owner).length) {
                    b = false;
                }
                return b;
            }
            case 0: {
                return this.cursor < ((SubList)this.owner).length;
            }
        }
    }
    
    public final boolean hasPrevious() {
        final int kind = this.kind;
        boolean b = true;
        switch (kind) {
            default: {
                if (this.cursor <= 0) {
                    b = false;
                }
                return b;
            }
            case 0: {
                return this.cursor > 0;
            }
        }
    }
    
    @Override
    public final Object next() {
        switch (this.kind) {
            default: {
                this.checkListModCount();
                final int cursor = this.cursor;
                final BackingList list = (BackingList)this.owner;
                // Throws at the end of the list before the cursor moves, so a failed call leaves
                // the iterator's state unchanged.
                if (cursor >= list.length) {
                    throw new NoSuchElementException();
                }
                this.cursor = cursor + 1;
                this.lastReturned = cursor;
                return list.array[cursor];
            }
            case 0: {
                this.checkSubListModCount();
                final int cursor2 = this.cursor;
                final SubList list2 = (SubList)this.owner;
                if (cursor2 >= list2.length) {
                    throw new NoSuchElementException();
                }
                this.cursor = cursor2 + 1;
                this.lastReturned = cursor2;
                // Sub list indices are relative to its window; offset shifts them into the shared
                // array, so offset 3 and cursor 2 read array[5].
                return list2.array[list2.offset + cursor2];
            }
        }
    }
    
    @Override
    public final int nextIndex() {
        switch (this.kind) {
            default: {
                return this.cursor;
            }
            case 0: {
                return this.cursor;
            }
        }
    }
    
    @Override
    public final Object previous() {
        switch (this.kind) {
            default: {
                this.checkListModCount();
                final int cursor = this.cursor;
                if (cursor <= 0) {
                    throw new NoSuchElementException();
                }
                // Moves back before reading, so next() right after previous() returns the same
                // element again.
                this.cursor = cursor - 1;
                final int n = cursor - 1;
                this.lastReturned = n;
                return ((BackingList)this.owner).array[n];
            }
            case 0: {
                this.checkSubListModCount();
                final int cursor2 = this.cursor;
                if (cursor2 <= 0) {
                    throw new NoSuchElementException();
                }
                this.cursor = cursor2 - 1;
                final int n2 = cursor2 - 1;
                this.lastReturned = n2;
                final SubList list = (SubList)this.owner;
                return list.array[list.offset + n2];
            }
        }
    }
    
    @Override
    public final int previousIndex() {
        switch (this.kind) {
            // The default branch is empty and falls through, so both kinds return cursor - 1,
            // which is -1 at the start of the list.
            default: {}
            case 0: {
                return this.cursor - 1;
            }
        }
    }
    
    @Override
    public final void remove() {
        switch (this.kind) {
            default: {
                final BackingList backingList = (BackingList)this.owner;
                this.checkListModCount();
                final int lastReturned = this.lastReturned;
                if (lastReturned == -1) {
                    throw new IllegalStateException("Call next() or previous() before removing element from the iterator.");
                }
                backingList.removeAt(lastReturned);
                // After next() the cursor sits one past the removed index, and pulling it back
                // keeps the following element next. Example: over [a, b, c], two next() calls
                // leave cursor 2 and lastReturned 1; remove gives [a, c] with cursor 1, so next()
                // returns c. After previous() the cursor already equals lastReturned.
                this.cursor = this.lastReturned;
                this.lastReturned = -1;
                this.expectedModCount = BackingList.modCountOf(backingList);
                return;
            }
            case 0: {
                final SubList list = (SubList)this.owner;
                this.checkSubListModCount();
                final int lastReturned2 = this.lastReturned;
                if (lastReturned2 == -1) {
                    throw new IllegalStateException("Call next() or previous() before removing element from the iterator.");
                }
                list.removeAt(lastReturned2);
                this.cursor = this.lastReturned;
                this.lastReturned = -1;
                this.expectedModCount = SubList.modCountOf(list);
                return;
            }
        }
    }
    
    /**
     * Replaces the element last returned without moving the cursor or clearing lastReturned, so
     * set can be repeated, and it leaves expectedModCount as it was.
     */
    @Override
    public final void set(final Object o) {
        switch (this.kind) {
            default: {
                this.checkListModCount();
                final int lastReturned = this.lastReturned;
                if (lastReturned == -1) {
                    throw new IllegalStateException("Call next() or previous() before replacing element from the iterator.");
                }
                ((BackingList)this.owner).set(lastReturned, o);
                return;
            }
            case 0: {
                this.checkSubListModCount();
                final int lastReturned2 = this.lastReturned;
                if (lastReturned2 == -1) {
                    throw new IllegalStateException("Call next() or previous() before replacing element from the iterator.");
                }
                ((SubList)this.owner).set(lastReturned2, o);
                return;
            }
        }
    }
}
