/*
 * Registers for location updates. accept marks the registration, records the runner and the key on
 * the client, and sends transaction 1 with the request and a LocationRequestParcel.
 */
package calls;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

import common.ListenerRegistration;
import location.LocationManagerProxy;
import location.LocationRequestParcel;
import location.LocationServiceClient;
import location.LocationStatusCallbackStub;
import location.LocationTaskRunner;

/**
 * Sends a registration to the location service: the request, then the status callback that
 * completes the task and the listener that takes the fixes.
 */
public final class RegisterCall {
    public static final int CODE = 1;

    public final ListenerRegistration registration;
    public final LocationRequest request;

    public RegisterCall(ListenerRegistration registration, LocationRequest request) {
        this.registration = registration;
        this.request = request;
    }

    public void accept(LocationServiceClient client, TaskCompletionSource<Void> taskSource) throws RemoteException {
        LocationTaskRunner runner = new LocationTaskRunner(this.registration);
        // The flag is set under the registration's own lock, before the service is called.
        synchronized (this.registration) {
            this.registration.registered = true;
        }
        // Recorded before the transaction, so UnregisterCall can find the runner even before the
        // service answers; if transact throws, these entries remain.
        client.activeListeners.add(runner);
        client.activeKeys.add(this.registration.holder.key);
        LocationManagerProxy proxy = (LocationManagerProxy) client.service;
        Parcel data = proxy.obtainData();
        data.writeTypedObject(this.request, 0);
        // The status stub completes taskSource when the service answers, and the runner receives
        // the fixes; no PendingIntent is passed.
        data.writeTypedObject(new LocationRequestParcel(1, new LocationStatusCallbackStub(taskSource), runner, null,
                client.config.packageName), 0);
        proxy.transact(CODE, data);
    }
}
