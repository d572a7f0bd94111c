/*
 * Volley success listener for the main activity's version check and login. target is the update
 * ImageView for kind 0 and the shared preferences for kind 1, cast when used.
 */
package app.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.selravik.trackme.TrackMe;

import org.json.JSONObject;

/**
 * Kind 0: the version answer shows the update image when the server's version is newer. Kind 1:
 * the login answer becomes the status, and the device is bound to the account.
 */
public final class ResponseHandler implements Response.Listener<JSONObject> {
    public final TrackMe activity;
    public final Object target;
    public final int kind;

    public ResponseHandler(TrackMe activity, Object target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (this.kind == 0) {
            try {
                // versionName of this app's installed package. A NameNotFoundException leaves the
                // image hidden, but updateChecked still becomes true.
                String current = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
                if (isNewer(response.optString("version"), current)) {
                    ((ImageView) this.target).setVisibility(View.VISIBLE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("com.example.trackme -> TrackMe", e.getMessage());
            }
            TrackMe.updateChecked = true;
        } else {
            TrackMe.statusMessage = response.optString("message");
            Log.i("com.example.trackme -> TrackMe", "Login: " + TrackMe.statusMessage);
            ((SharedPreferences) this.target).edit().putBoolean("device_bound_to_account", true).apply();
        }
    }

    /**
     * Compares dotted versions number by number: "1.10" is newer than "1.9".
     */
    static boolean isNewer(String version, String current) {
        // split takes a regex, hence the escaped dot. A missing part counts as 0, so "1.2" equals
        // "1.2.0". Example: "1.10" against "1.9" differs at index 1, where 10 > 9 gives true. A
        // part that isn't a number makes parseInt throw NumberFormatException out of onResponse.
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions, after padding with zeros, are not newer.
        return false;
    }
}
