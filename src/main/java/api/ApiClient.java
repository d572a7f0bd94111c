/*
 * Base of a client for one API. The constructor keeps the application context, builds the caller's
 * config from the package name, takes the ApiManager shared for the settings' looper, and then
 * calls initialize. unregisterListener prepares a task through the manager and posts the removal
 * to the manager's handler. The removal therefore runs on that looper, and the caller gets the
 * task at once.
 */
package api;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

import client.ClientConfig;
import internal.ApiManager;
import internal.ListenerKey;

/**
 * A client of one API of the location service. Its calls go through the shared ApiManager.
 */
public abstract class ApiClient {
    public final Context context;
    public final ApiDescriptor api;
    public final NoApiOptions options;
    public final ClientConfig config;
    public final ApiManager manager;

    protected ApiClient(Context context, ApiDescriptor api, NoApiOptions options, ClientSettings settings) {
        // The application context is kept so the client never holds an activity or service
        // context.
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.config = new ClientConfig(context.getPackageName());
        this.manager = ApiManager.getInstance(this.context, settings.looper());
        // Called last, so every field here is set, but a subclass's own field initializers have
        // not run yet.
        initialize();
    }

    public abstract void initialize();

    /**
     * Removes the registration held under key; the task gives true when the service removed it,
     * false when nothing was registered under it.
     */
    public final Task<Boolean> unregisterListener(ListenerKey key, int methodKey) {
        Objects.requireNonNull(key, "Listener key cannot be null.");
        TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();
        this.manager.prepareTask(taskSource, methodKey, this);
        this.manager.handler.post(() -> this.manager.unregister(this, key, taskSource));
        return taskSource.getTask();
    }
}
