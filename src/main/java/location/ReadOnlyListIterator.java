/*
 * A base for list iterators that only move. Subclasses supply the navigation, and every mutator
 * throws UnsupportedOperationException; the mutators are final, so no subclass can allow changes.
 */
package location;

import java.util.ListIterator;

/**
 * A ListIterator that can't change its list.
 */
public abstract class ReadOnlyListIterator implements ListIterator<Object> {

    @Override
    public final void add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object object) {
        throw new UnsupportedOperationException();
    }
}
