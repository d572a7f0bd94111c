/*
 * Calls arrive as handler messages carrying an ApiMessage. handleMessage finds or builds the
 * service client for the message's API, then either registers the listener at once or queues the
 * task on that client until onConnected drains the queues. Successful registrations are stored by
 * ListenerKey, so unregister can find the matching unregister call. A suspension runs each
 * registration's onSuspended and forgets all clients and registrations. A failure fails the queued
 * tasks and forgets the clients, so the next message builds fresh ones.
 */
package internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiClient;
import api.ApiKey;
import location.LocationServiceClient;
import location.PendingTaskResult;

/**
 * Runs the calls of every ApiClient on one handler: connects one service client for each API,
 * keeps calls until it is connected, and keeps the registrations by their listener keys.
 */
public final class ApiManager implements Handler.Callback, ConnectionCallbacks, ConnectionFailedListener {
    private static ApiManager instance;

    public final Context context;
    public final Handler handler;
    public final AtomicInteger requestCounter = new AtomicInteger();
    public final Map<ApiKey, LocationServiceClient> clients = new HashMap<>();
    public final Map<ListenerKey, RegistrationMethods> registrations = new HashMap<>();

    private ApiManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper, this);
    }

    public static synchronized ApiManager getInstance(Context context, Looper looper) {
        // Contexts are compared by identity: a different Context object replaces the manager with
        // empty maps, while the same Context keeps the first looper even if another one is passed.
        if (instance == null || instance.context != context) {
            instance = new ApiManager(context, looper);
        }
        return instance;
    }

    /**
     * Logs a failure of the task with the method it came from.
     */
    public void prepareTask(TaskCompletionSource<?> taskSource, int methodKey, ApiClient client) {
        taskSource.getTask().addOnFailureListener(e -> Log.w("ApiManager", client.api.name + " method " + methodKey + " failed", e));
    }

    private LocationServiceClient connect(ApiClient apiClient) {
        LocationServiceClient client = this.clients.get(apiClient.api.key);
        if (client == null) {
            // The manager passes itself as both connection callbacks and failure listener, and the
            // client runs on the handler's looper.
            client = apiClient.api.builder.build(this.context, this.handler.getLooper(), apiClient.config, this, this);
            // The client is stored before connect() so that a callback firing during connect
            // already finds it in the map.
            this.clients.put(apiClient.api.key, client);
            client.connect();
        }
        return client;
    }

    private void run(RegisterListenerTask task, LocationServiceClient client) {
        try {
            task.methods.registerMethod.register(client, task.taskSource);
            // Reached only when register returned without throwing; a later registration with an
            // equal key replaces this one.
            this.registrations.put(task.methods.registerMethod.holder.key, task.methods);
        } catch (RemoteException e) {
            // trySetException leaves a task that is already complete untouched.
            task.taskSource.trySetException(e);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Any other code returns false, which passes the message on to the Handler's own
        // handleMessage.
        if (message.what != 8) {
            return false;
        }
        ApiMessage apiMessage = (ApiMessage) message.obj;
        LocationServiceClient client = connect(apiMessage.client);
        if (client.isConnected()) {
            run(apiMessage.task, client);
        } else {
            client.pendingRequests.add(apiMessage.task);
        }
        return true;
    }

    public void unregister(ApiClient apiClient, ListenerKey key, TaskCompletionSource<Boolean> taskSource) {
        // The key is removed before the call, so it is forgotten even if the unregister call
        // throws.
        RegistrationMethods methods = this.registrations.remove(key);
        try {
            if (methods == null) {
                // With no stored registration, the task goes to a PendingTaskResult with false
                // instead of to an unregister call.
                new PendingTaskResult(false, taskSource).run(connect(apiClient));
            } else {
                methods.unregisterCall.accept(connect(apiClient), taskSource);
            }
        } catch (RemoteException e) {
            taskSource.trySetException(e);
        }
    }

    @Override
    public void onConnected() {
        for (LocationServiceClient client : this.clients.values()) {
            // Iterates over a copy, so removing from the live queue does not break the loop; the
            // queues of all clients are drained, not just the one that connected.
            for (Object task : client.pendingRequests.toArray()) {
                client.pendingRequests.remove(task);
                run((RegisterListenerTask) task, client);
            }
        }
    }

    @Override
    public void onConnectionSuspended() {
        for (RegistrationMethods methods : this.registrations.values()) {
            methods.onSuspended.run();
        }
        // Nothing is registered again afterwards; clearing the clients makes the next message
        // build and connect a new one.
        this.registrations.clear();
        this.clients.clear();
    }

    @Override
    public void onConnectionFailed(Status status) {
        for (LocationServiceClient client : this.clients.values()) {
            // Each queued task fails with an ApiException that carries the failure status.
            for (Object task : client.pendingRequests) {
                ((RegisterListenerTask) task).taskSource.trySetException(new ApiException(status));
            }
        }
        this.clients.clear();
    }
}
