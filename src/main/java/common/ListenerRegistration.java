/*
 * Pairs a client with a listener holder; both references are fixed, while registered starts false
 * and is the only field that changes.
 */
package common;

import api.ApiClient;
import internal.ListenerHolder;

/**
 * A registration of a listener with the client that made it; registered is true while the
 * service holds it. Read and written under its own lock.
 */
public final class ListenerRegistration {
    public final ApiClient client;
    public final ListenerHolder holder;
    public boolean registered;

    public ListenerRegistration(ApiClient client, ListenerHolder holder) {
        this.client = client;
        this.holder = holder;
    }
}
