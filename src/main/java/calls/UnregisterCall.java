/*
 * Looks up the client's active runner for the builder's registration and hands it to
 * PendingTaskResult. When none is found, the task is completed with false.
 */
package calls;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import internal.ListenerKey;
import internal.RegistrationBuilder;
import location.LocationServiceClient;
import location.LocationTaskRunner;
import location.PendingTaskResult;

/**
 * Removes the builder's registration: the service is told when the client still holds its
 * listener, else the task gives false.
 */
public final class UnregisterCall {
    public static final int CODE = 2;

    public final RegistrationBuilder builder;
    public final ListenerKey key;

    public UnregisterCall(RegistrationBuilder builder, ListenerKey key) {
        this.builder = builder;
        this.key = key;
    }

    public void accept(LocationServiceClient client, TaskCompletionSource<Boolean> taskSource) throws RemoteException {
        for (Object listener : client.activeListeners) {
            LocationTaskRunner runner = (LocationTaskRunner) listener;
            // The comparison is by identity, so a different registration object never matches,
            // even with equal content; only the first match is used.
            if (runner.registration == this.builder.registration) {
                new PendingTaskResult(taskSource, runner).run(client);
                return;
            }
        }
        // An empty active-listener list also ends here.
        new PendingTaskResult(false, taskSource).run(client);
    }
}
