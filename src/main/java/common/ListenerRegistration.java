package common;

/**
 * A registration of a listener with the client that made it; registered is true while the
 * service holds it. Read and written under its own lock.
 */
public final class ListenerRegistration {
    public final Object client;
    public final Object holder;
    public boolean registered;

    public ListenerRegistration(Object client, Object holder) {
        this.client = client;
        this.holder = holder;
    }
}
