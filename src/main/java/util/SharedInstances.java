/*
 * Process-wide shared objects: one Volley request queue, the server base URL read from settings,
 * and the feature list for the location API.
 */
package util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.Feature;
import com.selravik.trackme.R;

public final class SharedInstances {
    public static final Feature[] LOCATION_FEATURES = {new Feature("location_updates_with_callback", 1L)};
    /**
     * The app's server, from the server_url setting (R.string.server_url when unset).
     */
    public static String serverUrl;
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Synchronized, so concurrent first calls build only one queue; it holds the
            // application context rather than the caller's, so an activity passed in is not kept
            // alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void loadServerUrl(Context context) {
        // serverUrl stays null until this runs, and requests read it when they are built, so a
        // later change to the setting applies only after this is called again.
        serverUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", context.getString(R.string.server_url));
    }
}
