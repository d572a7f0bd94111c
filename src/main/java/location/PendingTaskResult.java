package location;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import calls.UnregisterCall;

/**
 * Pairs a task source with either a LocationTaskRunner or a Boolean. Which one is held depends
 * only on the constructor used.
 */
public final class PendingTaskResult extends ResultCallbackBase {

    public final Object value;
    public final TaskCompletionSource taskSource;
    // 0 when value is a LocationTaskRunner, 1 when it is a Boolean
    public final int type;

    public PendingTaskResult(TaskCompletionSource taskSource, LocationTaskRunner locationTaskRunner) {
        super();
        this.type = 0;
        this.taskSource = taskSource;
        this.value = locationTaskRunner;
    }

    public PendingTaskResult(Boolean value, TaskCompletionSource taskSource) {
        super();
        this.type = 1;
        this.value = value;
        this.taskSource = taskSource;
    }

    /**
     * A Boolean is the task's result at once. A LocationTaskRunner leaves the client, and the
     * service is asked to remove it; its status gives the task true.
     */
    @Override
    public final void run(LocationServiceClient client) throws RemoteException {
        if (this.type == 1) {
            this.taskSource.setResult(this.value);
            return;
        }
        LocationTaskRunner runner = (LocationTaskRunner) this.value;
        client.activeListeners.remove(runner);
        client.activeKeys.remove(runner.registration.holder.key);
        LocationManagerProxy proxy = (LocationManagerProxy) client.service;
        Parcel data = proxy.obtainData();
        data.writeStrongBinder(runner);
        data.writeStrongBinder(new TaskResultHolder(true, this.taskSource));
        proxy.transact(UnregisterCall.CODE, data);
    }
}
