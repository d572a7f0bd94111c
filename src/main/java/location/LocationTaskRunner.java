package location;

import callbacks.ListenerStub;
import common.ListenerRegistration;
import internal.ListenerHolder;

public final class LocationTaskRunner extends ListenerStub {

    public final ListenerRegistration holder;

    public LocationTaskRunner(ListenerRegistration holder) {
        this.holder = holder;
    }

    /**
     * Reads the listener holder under the registration lock, then dispatches a kind-0 handler.
     * That handler marks the registration unregistered and unregisters its key.
     */
    @Override
    public final void onRemoved() {
        ListenerHolder listenerHolder;
        ListenerRegistration registration = this.holder;
        synchronized (registration) {
            listenerHolder = (ListenerHolder) registration.holder;
        }
        listenerHolder.dispatch(new LocationCallbackHandler(this));
    }

}
