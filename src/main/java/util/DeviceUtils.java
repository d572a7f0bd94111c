/*
 * Static device helpers: network state, a system property read through reflection, the secure
 * Android ID, email syntax, and starting tracking in the foreground.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;

import com.selravik.trackme.services.TrackMeService;

public final class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The device's system property, "" when it is unset.
     */
    public static String getSystemProperty(String key) {
        try {
            // get is a static method, so invoke gets a null receiver; the second argument is the
            // default returned for an unset key.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isValidEmail(String email) {
        // Null is rejected before matching, and the pattern must match the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Starts tracking: TrackMeService in the foreground.
     */
    public static void startSession(Context context) {
        // The platform expects a service started this way to call startForeground shortly after it
        // starts.
        context.startForegroundService(new Intent(context, TrackMeService.class));
    }
}
