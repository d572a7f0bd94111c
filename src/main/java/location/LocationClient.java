/*
 * A location API client whose requestLocationUpdates wraps a TrackMeLocationCallback in a listener
 * holder tied to a looper. It builds a registration with register and unregister calls, and queues
 * a register task on the API manager's handler. The returned task comes from a
 * TaskCompletionSource that is handed to the manager before the message is sent. API describes the
 * service this client connects to.
 */
package location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

import api.ApiClient;
import api.ApiDescriptor;
import api.ApiKey;
import api.ClientSettings;
import api.NoApiOptions;
import builders.ClientBuilder;
import calls.RegisterCall;
import calls.UnregisterCall;
import common.ListenerRegistration;
import internal.ApiManager;
import internal.ApiMessage;
import internal.EmptyCallback;
import internal.ListenerHolder;
import internal.RegisterListenerTask;
import internal.RegisterMethod;
import internal.RegistrationBuilder;
import internal.RegistrationMethods;
import tracking.TrackMeLocationCallback;

public final class LocationClient extends ApiClient {
    /**
     * Built once in the static block from the service name, a client builder and a fresh key;
     * every client instance passes it to the base constructor.
     */
    public static final ApiDescriptor API;

    public LocationClient(Context context) {
        super(context,
                API,
                NoApiOptions.INSTANCE,
                ClientSettings.DEFAULT
        );
    }

    @Override
    public final void initialize() {

    }

    public final Task<Void> requestLocationUpdates(LocationRequest locationRequest, TrackMeLocationCallback callback, Looper looper) {

        Looper callbackLooper;
        // A null looper means the calling thread's looper. On a thread without one, this throws
        // with "invalid null looper".
        if (looper != null) {
            callbackLooper = looper;
        } else {
            callbackLooper = Looper.myLooper();
            Objects.requireNonNull(callbackLooper, "invalid null looper");
        }
        String simpleName = TrackMeLocationCallback.class.getSimpleName();
        // The looper check runs first, so a null callback on a looper-less thread reports the
        // looper rather than the listener.
        if (callback != null) {
            // The holder ties the callback to the looper, tagged with the callback's simple class
            // name.
            ListenerHolder holder = new ListenerHolder(callbackLooper, callback, simpleName);
            ListenerRegistration registration = new ListenerRegistration(this, holder);

            RegisterCall registerCall = new RegisterCall(registration, locationRequest);
            RegistrationBuilder builder = new RegistrationBuilder();
            builder.registerCall = registerCall;
            builder.registration = registration;
            builder.holder = holder;
            // The same method key goes to RegisterMethod and to prepareTask below.
            builder.methodKey = 2436;

            // The holder's key must exist before the unregister call captures it, and it is
            // checked again afterwards against a released listener.
            Objects.requireNonNull(builder.holder.key, "Key must not be null");
            RegisterMethod registerMethod = new RegisterMethod(builder, builder.holder, builder.methodKey);
            UnregisterCall unregisterCall = new UnregisterCall(builder, builder.holder.key);
            EmptyCallback emptyCallback = EmptyCallback.INSTANCE;

            Objects.requireNonNull(builder.holder.key, "Listener has already been released.");
            Objects.requireNonNull(unregisterCall.key, "Listener has already been released.");
            ApiManager apiManager = this.manager;
            TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
            // The task source is prepared with the manager before the register message is sent, so
            // it is in place before the handler can run the task.
            apiManager.prepareTask(taskSource, builder.methodKey, this);
            RegisterListenerTask registerTask = new RegisterListenerTask(new RegistrationMethods(registerMethod, unregisterCall, emptyCallback), taskSource);
            Handler handler = apiManager.handler;
            // Message 8 carries the register task together with the manager's current request
            // counter.
            handler.sendMessage(handler.obtainMessage(8, new ApiMessage(registerTask, apiManager.requestCounter.get(), this)));
            return taskSource.getTask();
        }
        throw new NullPointerException("Listener must not be null");
    }

    static {
        ApiKey clientKey = new ApiKey();
        ClientBuilder clientBuilder = new ClientBuilder(1);
        API = new ApiDescriptor("LocationServices.API",
                clientBuilder,
                clientKey
        );
    }
}
