/*
 * Base for a connection to a Google Play services service. connect binds through the subclass's
 * start action inside the GMS package. onServiceConnected turns the binder into the subclass's
 * interface and reports success or failure, and onServiceDisconnected clears that interface. The
 * service field is the only connection state: isConnected reads it, and only the binding
 * callbacks, which run on the main thread, change it.
 */
package client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import internal.ConnectionCallbacks;
import internal.ConnectionFailedListener;

/**
 * A connection to a service of Google Play services, bound by the service's start action.
 */
public abstract class ServiceClient implements ServiceConnection {
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ClientConfig config;
    public final ConnectionCallbacks connectionCallbacks;
    public final ConnectionFailedListener connectionFailedListener;
    /**
     * Null before connecting and after a disconnect, so callers that cast it must check
     * isConnected first.
     */
    public IInterface service;

    protected ServiceClient(Context context, Looper looper, int serviceId, ClientConfig config,
                            ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.config = config;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public abstract int getMinApkVersion();

    public abstract IInterface createServiceInterface(IBinder iBinder);

    public abstract Feature[] getApiFeatures();

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public abstract boolean requiresFeatures();

    public abstract void onDisconnected();

    public final void connect() {
        // setPackage makes the intent explicit, which bindService requires.
        Intent intent = new Intent(getStartServiceAction()).setPackage("com.google.android.gms");
        // A false result means no binding exists and no connection callback will come, so failure
        // is reported at once.
        if (!this.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            this.connectionFailedListener.onConnectionFailed(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    }

    public final boolean isConnected() {
        return this.service != null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.service = createServiceInterface(binder);
        // A null interface from the subclass counts as a failed connection.
        if (this.service == null) {
            this.connectionFailedListener.onConnectionFailed(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        } else {
            this.connectionCallbacks.onConnected();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Cleared first, so isConnected is false while onDisconnected and onConnectionSuspended
        // run. The binding itself stays, so the system may connect again.
        this.service = null;
        onDisconnected();
        this.connectionCallbacks.onConnectionSuspended();
    }
}
