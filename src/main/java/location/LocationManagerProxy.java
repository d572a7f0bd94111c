/*
 * A binder proxy for the remote location manager service, identified by its interface descriptor.
 */
package location;

import android.os.IBinder;

import binder.BinderProxy;

public final class LocationManagerProxy extends BinderProxy {
    public LocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService", 1);
    }
}
