/*
 * Base for client-side proxies. obtainData starts a parcel with the interface token, callers write
 * their arguments into it, and transact sends it.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calling end of an interface: each call carries the interface token and is sent with flags.
 */
public abstract class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int flags;

    protected BinderProxy(IBinder remote, String descriptor, int flags) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.flags = flags;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    public final void transact(int code, Parcel data) throws RemoteException {
        try {
            // The reply parcel is null, so only calls without results fit. Recycling in finally
            // returns the parcel to the pool even when transact throws, so data can't be used
            // afterwards.
            this.remote.transact(code, data, null, this.flags);
        } finally {
            data.recycle();
        }
    }
}
