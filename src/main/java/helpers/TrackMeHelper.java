/*
 * Small static helpers for showing coordinates and for deciding whether positions may be sent to
 * the server.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import util.DeviceUtils;

public final class TrackMeHelper {

    /**
     * Degrees:minutes:seconds as 12°34'56.789".
     */
    public static String formatCoordinate(String coordinate) {
        // Replaces the first two colons in turn and then appends a double quote, e.g. 12:34:56.789
        // gives 12°34'56.789"; with a single colon, 12:34 gives 12°34".
        return coordinate.replaceFirst(":", "\u00b0").replaceFirst(":", "'") + "\"";
    }

    /**
     * Positions are sent while there is a network and an account is stored.
     */
    public static boolean canSendPositions(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as an empty string and counts as missing, so both the email and the
        // password must be stored.
        return DeviceUtils.isNetworkAvailable(context) && !sharedPreferences.getString("email", "").isEmpty()
                && !sharedPreferences.getString("password", "").isEmpty();
    }
}
