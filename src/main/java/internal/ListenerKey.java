/*
 * A map key for registrations. Two keys are equal only for the very same listener object and an
 * equal type, so equal but distinct listeners stay separate.
 */
package internal;

import java.util.Objects;

/**
 * Names a registered listener by the listener and its type.
 */
public final class ListenerKey {
    public final Object listener;
    public final String type;

    public ListenerKey(Object listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListenerKey key && this.listener == key.listener && this.type.equals(key.type);
    }

    @Override
    public int hashCode() {
        // The identity hash matches the == test in equals; equals needs a non-null type, although
        // the hash accepts null.
        return Objects.hash(System.identityHashCode(this.listener), this.type);
    }
}
