/*
 * Payload of the manager's handler messages: the registration task, plus the client whose API
 * selects the service client. handleMessage reads only these two fields.
 */
package internal;

import api.ApiClient;

/**
 * A task for the manager's handler, with the request counter it was sent under.
 */
public final class ApiMessage {
    public final RegisterListenerTask task;
    public final int requestCounter;
    public final ApiClient client;

    public ApiMessage(RegisterListenerTask task, int requestCounter, ApiClient client) {
        this.task = task;
        this.requestCounter = requestCounter;
        this.client = client;
    }
}
