/*
 * A GET with no body to serverUrl with version appended directly; no separator is added, so any
 * separator has to come from serverUrl.
 */
package requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import util.SharedInstances;

/**
 * Asks the app's server for the newest version of the app.
 */
public final class VersionCheckRequest extends JsonObjectRequest {

    public VersionCheckRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, SharedInstances.serverUrl + "version", null, listener, errorListener);
    }
}
