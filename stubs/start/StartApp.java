/*
 * Both tests prepare the app the same way before building an activity: the server url in default
 * preferences, a fixed ANDROID_ID, the location binder installed for its bind intent, and the
 * required permissions granted. They then pump the main looper 50 times with 20 ms pauses and
 * print what is visible, indenting only beneath views that have a resource id.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.selravik.trackme.SettingsActivity;
import com.selravik.trackme.TrackMe;

import gms.LocationServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TrackMeServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric (its host here) with the server stand-in on loopback
 * and the location service stand-in bound, as a device would give them, then prints what the
 * screen shows. trackMe launches TrackMe; settings opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void host(Application app) throws Exception {
        TrackMeServer server = new TrackMeServer(0, "1.0");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.url()).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        LocationServiceStandIn.install(app);
        shadowOf(app).grantPermissions(new TrackMe().requiredPermissions);
    }

    private static void run() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void trackMe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host(app);
        AppCompatActivity activity = Robolectric.buildActivity(TrackMe.class).setup().get();
        run();
        System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("== dialog" + (dialog.isShowing() ? "" : " (closed)"));
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (android.app.Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("== notification: " + n.extras.getCharSequence("android.text"));
        }
    }

    @Test
    public void settings() throws Exception {
        host(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        run();
        System.out.println("== " + activity.getTitle());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((AppCompatActivity) activity)
                .getSupportFragmentManager().findFragmentById(com.selravik.trackme.R.id.settings);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            System.out.println(preference.getTitle() + (preference.getSummary() != null ? ": " + preference.getSummary() : "")
                    + (preference.isSelectable() ? "" : " (read-only)"));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence shown = view instanceof TextView text ? (text.length() > 0 ? text.getText() : text.getHint()) : null;
        if (shown != null && shown.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + (name != null ? " " + name : "") + ": " + shown);
        } else if (name != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (name != null ? "  " : ""));
            }
        }
    }
}
