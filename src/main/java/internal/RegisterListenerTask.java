/*
 * One queued registration: the methods to run, and the task passed to the register call, which
 * ApiManager fails on a RemoteException or a connection failure.
 */
package internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class RegisterListenerTask {
    public final RegistrationMethods methods;
    public final TaskCompletionSource<Void> taskSource;

    public RegisterListenerTask(RegistrationMethods methods, TaskCompletionSource<Void> taskSource) {
        this.methods = methods;
        this.taskSource = taskSource;
    }
}
