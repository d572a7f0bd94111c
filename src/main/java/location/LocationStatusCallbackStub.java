package location;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import binder.BinderStub;
import results.TaskResults;

public final class LocationStatusCallbackStub extends BinderStub {

    public final TaskCompletionSource taskSource;

    public LocationStatusCallbackStub(TaskCompletionSource taskSource) {
        super("com.google.android.gms.location.internal.ILocationStatusCallback", 2);
        this.taskSource = taskSource;
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        // Only transaction code 1 is handled. Any other code returns false as not handled.
        if (i != 1) {
            return false;
        }
        // Status must be read before Location, matching the order in which the parcel was written.
        Status status = (Status) ParcelReader.readParcelable(parcel, Status.CREATOR);
        Location location = (Location) ParcelReader.readParcelable(parcel, Location.CREATOR);
        ParcelReader.finishReading(parcel);
        TaskResults.setResultOrError(status, location, this.taskSource);
        return true;
    }
}
