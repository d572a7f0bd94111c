/*
 * A service client that binds to the location manager service. It turns the binder into a
 * LocationManagerProxy and declares the required features and minimum version. It keeps three sets
 * of in-flight state, and all three are emptied when the connection drops.
 */
package location;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.collection.ArraySet;

import com.google.android.gms.common.Feature;

import client.ClientConfig;
import client.ServiceClient;
import internal.ConnectionCallbacks;
import internal.ConnectionFailedListener;
import util.SharedInstances;

public final class LocationServiceClient extends ServiceClient {

    /**
     * Each set is guarded by its own monitor in onDisconnected.
     */
    public final ArraySet pendingRequests = new ArraySet();
    /**
     * Holds LocationTaskRunner listeners; PendingTaskResult removes a runner here when it is
     * unregistered.
     */
    public final ArraySet activeListeners = new ArraySet();
    /**
     * Holds the listener-holder keys of active registrations, removed together with their runner.
     */
    public final ArraySet activeKeys = new ArraySet();


    public LocationServiceClient(Context context, Looper looper, ClientConfig clientConfig, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        super(context, looper, 23, clientConfig, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final int getMinApkVersion() {
        return 11717000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {

        LocationManagerProxy locationManagerProxy = null;

        // No binder yields no interface.
        if (iBinder == null) {
            return null;
        } else {
            // Reuses the local interface when it is already a LocationManagerProxy, and otherwise
            // wraps the binder in a new proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
            locationManagerProxy = queryLocalInterface instanceof LocationManagerProxy ? (LocationManagerProxy) queryLocalInterface : new LocationManagerProxy(iBinder);
        }
        return locationManagerProxy;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return SharedInstances.LOCATION_FEATURES;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    public final boolean requiresFeatures() {

        // Requires the feature set returned by getApiFeatures.
        return true;
    }

    @Override
    public final void onDisconnected() {

        System.currentTimeMillis();
        // Clears each set under its own lock, so a later reconnection starts with no stale
        // requests, listeners or keys.
        synchronized (this.pendingRequests) {
            this.pendingRequests.clear();
        }
        synchronized (this.activeListeners) {
            this.activeListeners.clear();
        }
        synchronized (this.activeKeys) {
            this.activeKeys.clear();

        }

    }
}
