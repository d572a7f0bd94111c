/*
 * A listener stub that the location service calls back. Each callback reads the registration's
 * holder under the registration's lock and dispatches a LocationCallbackHandler to it.
 */
package location;

import com.google.android.gms.location.LocationResult;

import callbacks.ListenerStub;
import common.ListenerRegistration;
import internal.ListenerHolder;

public final class LocationTaskRunner extends ListenerStub {

    public final ListenerRegistration registration;

    public LocationTaskRunner(ListenerRegistration registration) {
        this.registration = registration;
    }

    /**
     * On removal it dispatches a kind-0 handler, which marks the registration unregistered and
     * unregisters its key.
     */
    @Override
    public final void onRemoved() {
        ListenerHolder listenerHolder;
        ListenerRegistration registration = this.registration;
        // Uses the same monitor that LocationCallbackHandler holds while updating the
        // registration.
        synchronized (registration) {
            listenerHolder = registration.holder;
        }
        listenerHolder.dispatch(new LocationCallbackHandler(this));
    }

    /**
     * Hands the service's fixes to the registration's listener as a kind-1 handler.
     */
    @Override
    public final void onLocationResult(LocationResult locationResult) {
        ListenerHolder listenerHolder;
        synchronized (this.registration) {
            listenerHolder = this.registration.holder;
        }
        listenerHolder.dispatch(new LocationCallbackHandler(locationResult, 1));
    }

}
