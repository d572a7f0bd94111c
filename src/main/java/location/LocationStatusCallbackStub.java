/*
 * A binder stub for the service's status callback. On transaction 1 it reads a Status and a
 * Location and completes the waiting task with them through TaskResults.
 */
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
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // Codes other than 1 are reported as not handled.
        if (code != 1) {
            return false;
        }
        // Reads must follow the sender's order: status first, then location, and then reading is
        // finished.
        Status status = ParcelReader.readParcelable(data, Status.CREATOR);
        Location location = ParcelReader.readParcelable(data, Location.CREATOR);
        ParcelReader.finishReading(data);
        TaskResults.setResultOrError(status, location, this.taskSource);
        return true;
    }
}
