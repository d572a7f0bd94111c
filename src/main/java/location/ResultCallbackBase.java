/*
 * One step run against a connected client; its run may throw RemoteException, which callers must
 * handle.
 */
package location;

import android.os.RemoteException;

/**
 * A step of a removal that runs on the connected client.
 */
public abstract class ResultCallbackBase {

    public abstract void run(LocationServiceClient client) throws RemoteException;
}
