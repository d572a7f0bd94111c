/*
 * Links a registration builder with the listener holder, whose key ApiManager files the
 * registration under, and a method key. register forwards to the builder's register call.
 */
package internal;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import location.LocationServiceClient;

/**
 * Registers the builder's listener with the connected service.
 */
public final class RegisterMethod {
    public final RegistrationBuilder builder;
    public final ListenerHolder holder;
    public final int methodKey;

    public RegisterMethod(RegistrationBuilder builder, ListenerHolder holder, int methodKey) {
        this.builder = builder;
        this.holder = holder;
        this.methodKey = methodKey;
    }

    public void register(LocationServiceClient client, TaskCompletionSource<Void> taskSource) throws RemoteException {
        // registerCall is read when register runs, not when this object was built, so the builder
        // must have it set by then.
        this.builder.registerCall.accept(client, taskSource);
    }
}
