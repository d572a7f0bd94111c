/*
 * A binder callback that answers transaction 1. It reads a nullable Status, requires that the
 * parcel hold nothing more, and passes the Status to onResult, the only method subclasses supply.
 */
package internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import binder.BinderStub;
import location.ParcelReader;

/**
 * A status callback: transaction 1 carries the Status of a call.
 */
public abstract class ResultHolderBase extends BinderStub {

    protected ResultHolderBase() {
        super("com.google.android.gms.common.api.internal.IStatusCallback", 1);
    }

    public abstract void onResult(Status status);

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        // Reading and the leftover check both come before onResult, so a parcel with extra bytes
        // throws and onResult is never called.
        Status status = ParcelReader.readParcelable(data, Status.CREATOR);
        ParcelReader.finishReading(data);
        onResult(status);
        return true;
    }
}
