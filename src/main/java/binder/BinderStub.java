/*
 * Base for service-side binder objects. The constructor attaches the descriptor so
 * queryLocalInterface finds this object, and onTransact checks incoming calls before subclasses
 * decode them.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The receiving end of an interface: checks the caller's interface token, then hands the call to
 * dispatchTransaction.
 */
public abstract class BinderStub extends Binder implements IInterface {
    public final int kind;

    protected BinderStub(String descriptor, int kind) {
        attachInterface(this, descriptor);
        this.kind = kind;
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply);

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions, such as interface queries or
        // dump, which are left to Binder.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the caller's token doesn't match this
        // stub's descriptor.
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply);
    }
}
