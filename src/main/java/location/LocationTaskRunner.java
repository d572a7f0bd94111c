package location;

import com.google.android.gms.location.LocationResult;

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

    /**
     * Hands the service's fixes to the registration's listener as a kind-1 handler.
     */
    @Override
    public final void onLocationResult(LocationResult locationResult) {
        ListenerHolder listenerHolder;
        synchronized (this.holder) {
            listenerHolder = (ListenerHolder) this.holder.holder;
        }
        listenerHolder.dispatch(new LocationCallbackHandler(locationResult, 1));
    }

}
