/*
 * Volley error listener for the main activity's requests.
 */
package callbacks;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravik.trackme.TrackMe;

/**
 * Kind 14: the version check failed. Kind 15: the login failed; its reason becomes the status.
 */
public final class ErrorHandler implements Response.ErrorListener {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind 14 only logs. Every other kind stores the failure in TrackMe.statusMessage,
        // replacing any earlier login answer, and then logs it.
        if (this.kind == 14) {
            Log.e("com.example.trackme -> TrackMe", "Error checking for new version: " + error);
        } else {
            TrackMe.statusMessage = "Login failed: " + error;
            Log.e("com.example.trackme -> TrackMe", TrackMe.statusMessage);
        }
    }
}
