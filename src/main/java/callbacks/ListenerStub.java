/*
 * Service-side stub for the location callback interface. The location service calls it through
 * binder, and dispatchTransaction turns the code into one of two abstract callbacks that
 * subclasses implement.
 */
package callbacks;

import android.os.Parcel;

import com.google.android.gms.location.LocationResult;

import binder.BinderStub;
import location.ParcelReader;

/**
 * The location callback the service calls: transaction 1 carries a LocationResult, transaction 2
 * tells that the service removed the registration.
 */
public abstract class ListenerStub extends BinderStub {

    protected ListenerStub() {
        super("com.google.android.gms.location.ILocationCallback", 1);
    }

    public abstract void onLocationResult(LocationResult locationResult);

    public abstract void onRemoved();

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // These callbacks run on a binder thread, not on the main looper.
        if (code == 1) {
            LocationResult locationResult = ParcelReader.readParcelable(data, LocationResult.CREATOR);
            ParcelReader.finishReading(data);
            onLocationResult(locationResult);
            return true;
        }
        if (code == 2) {
            ParcelReader.finishReading(data);
            onRemoved();
            return true;
        }
        // Any other code returns false, which tells the binder the transaction was not handled.
        return false;
    }
}
