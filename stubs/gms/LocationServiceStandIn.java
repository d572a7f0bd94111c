/*
 * Keeps one Registration per listener binder, in insertion order, and holds the gps subscription
 * on locationManager only while that map is non-empty: the first registration subscribes and the
 * removal that empties it unsubscribes. Reaching maxUpdates only sends the removal notice; the
 * entry stays until the client sends transaction 2.
 */
package gms;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import location.LocationRequestParcel;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Google Play services' location service (IGoogleLocationManagerService), which is
 * not here. Transaction 1 registers a request (LocationRequest, LocationRequestParcel) and answers
 * its status callback; transaction 2 removes the registration of a listener binder and answers a
 * status. Fixes come from android.location.LocationManager's gps provider and go to each listener
 * (transaction 1, a LocationResult); after a request's maxUpdates fixes the listener is told that it
 * was removed (transaction 2). install binds it for the client's bind intent, as the device would.
 */
public final class LocationServiceStandIn extends Binder implements LocationListener {
    public static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";

    public final LocationManager locationManager;
    public final Map<IBinder, Registration> registrations = new LinkedHashMap<>();

    public static final class Registration {
        final LocationRequest request;
        final IBinder listener;
        int sent;

        Registration(LocationRequest request, IBinder listener) {
            this.request = request;
            this.listener = listener;
        }
    }

    public LocationServiceStandIn(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationServiceStandIn install(Application application) {
        LocationServiceStandIn service = new LocationServiceStandIn(application);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.location.internal.GoogleLocationManagerService"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            LocationRequest request = data.readTypedObject(LocationRequest.CREATOR);
            LocationRequestParcel parcel = data.readTypedObject(LocationRequestParcel.CREATOR);
            if (this.registrations.isEmpty()) {
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
            }
            this.registrations.put(parcel.listenerBinder, new Registration(request, parcel.listenerBinder));
            send(parcel.callbackBinder, 1, Status.RESULT_SUCCESS, null);
            return true;
        }
        if (code == 2) {
            data.enforceInterface(DESCRIPTOR);
            this.registrations.remove(data.readStrongBinder());
            if (this.registrations.isEmpty()) {
                this.locationManager.removeUpdates(this);
            }
            send(data.readStrongBinder(), 1, Status.RESULT_SUCCESS);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public void onLocationChanged(Location location) {
        for (Registration registration : new ArrayList<>(this.registrations.values())) {
            if (registration.sent < registration.request.getMaxUpdates()) {
                registration.sent++;
                send(registration.listener, 1, LocationResult.create(List.of(location)));
                if (registration.sent == registration.request.getMaxUpdates()) {
                    send(registration.listener, 2);
                }
            }
        }
    }

    public static void send(IBinder binder, int code, Parcelable... values) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(binder.getInterfaceDescriptor());
            for (Parcelable value : values) {
                data.writeTypedObject(value, 0);
            }
            binder.transact(code, data, null, FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
