/*
 * An immutable bundle that ApiManager stores per listener key: register on handler messages,
 * unregister on unregister, onSuspended on suspension. EmptyCallback is the no-op choice for
 * onSuspended.
 */
package internal;

import calls.UnregisterCall;

/**
 * How a listener is registered, unregistered, and what runs when the connection is suspended.
 */
public final class RegistrationMethods {
    public final RegisterMethod registerMethod;
    public final UnregisterCall unregisterCall;
    public final Runnable onSuspended;

    public RegistrationMethods(RegisterMethod registerMethod, UnregisterCall unregisterCall, Runnable onSuspended) {
        this.registerMethod = registerMethod;
        this.unregisterCall = unregisterCall;
        this.onSuspended = onSuspended;
    }
}
