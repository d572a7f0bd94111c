/*
 * Receives the Status of a failed connection; ApiManager fails the queued registrations with it.
 */
package internal;

import com.google.android.gms.common.api.Status;

public interface ConnectionFailedListener {
    void onConnectionFailed(Status status);
}
