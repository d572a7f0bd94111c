/*
 * Factory for a service client. build returns a new LocationServiceClient with the given context,
 * looper, config and callbacks, whatever the kind.
 */
package builders;

import android.content.Context;
import android.os.Looper;

import client.ClientConfig;
import internal.ConnectionCallbacks;
import internal.ConnectionFailedListener;
import location.LocationServiceClient;

/**
 * Builds the service client of an API; kind 1 is the location service's.
 */
public final class ClientBuilder {
    public final int kind;

    public ClientBuilder(int kind) {
        this.kind = kind;
    }

    public LocationServiceClient build(Context context, Looper looper, ClientConfig config,
                                       ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        return new LocationServiceClient(context, looper, config, callbacks, failedListener);
    }
}
