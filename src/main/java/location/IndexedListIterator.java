/*
 * A bidirectional, read-only list iterator with a cursor that sits between elements, from 0 up to
 * size. Subclasses supply each element through elementAt. next and previous move the cursor and
 * fetch by index.
 */
package location;

import java.util.NoSuchElementException;

import util.IndexMessages;

public abstract class IndexedListIterator extends ReadOnlyListIterator {

    public final int size;
    public int position;

    public IndexedListIterator(int size, int position) {
        // The position may equal size, which puts the cursor after the last element; only values
        // outside 0..size are rejected.
        if (position < 0 || position > size) {
            throw new IndexOutOfBoundsException(IndexMessages.badPositionIndex(position, size, "index"));
        }
        this.size = size;
        this.position = position;
    }

    public abstract Object elementAt(int index);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Returns the element at the old cursor and then advances, so calling previous right after
        // gives the same element back.
        int i = this.position;
        this.position = i + 1;
        return elementAt(i);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Decrements before fetching, the mirror of next. From position 3 this returns element 2
        // and leaves the cursor at 2.
        int i = this.position - 1;
        this.position = i;
        return elementAt(i);
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }
}
