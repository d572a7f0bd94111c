/*
 * A Volley callback that only logs: a sent position at debug level and a failed send at error
 * level, both under one tag. Because it implements both listener types, one object can serve as a
 * request's listener and error listener.
 */
package handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The answer to a position (kind 17) and its error (kind 18).
 */
public final class ResponseHandler implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final int kind;

    public ResponseHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("com.example.trackme -> TrackMeService", "Position sent: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("com.example.trackme -> TrackMeService", "Position not sent: " + error);
    }
}
