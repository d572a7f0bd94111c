/*
 * Connection events; ApiManager implements them and passes itself to each service client.
 */
package internal;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended();
}
