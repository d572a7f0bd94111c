/*
 * A POST of the given JSON body to serverUrl as it stands at construction, so
 * SharedInstances.loadServerUrl must have run before.
 */
package requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import util.SharedInstances;

/**
 * A JSON request to the app's server; the server tells the requests apart by their "action".
 */
public final class ServerRequest extends JsonObjectRequest {

    public ServerRequest(JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, SharedInstances.serverUrl, body, listener, errorListener);
    }
}
