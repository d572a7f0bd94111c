/*
 * A Robolectric base for the app's tests. Before each test it resets the server setting, device
 * ID, permissions and TrackMe's static status, and after each test it stops the server. The
 * helpers build on one another: startSession stores an account, binds the device on the server,
 * starts TrackMeService and waits for its location registration. fix feeds in a GPS location, and
 * waitFor polls the main looper while background work finishes.
 */
package com.selravik.trackme;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.selravik.trackme.services.TrackMeService;

import gms.LocationServiceStandIn;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TrackMeServer;
import util.DeviceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in, points the server_url setting at it, binds the location service
 * stand-in and grants the app its permissions, as a device with both would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected TrackMeServer server;
    protected LocationServiceStandIn locationService;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This server reports version 1.0; tests expect no update prompt with it, and an update
        // view when a server reports 1.10.
        server = new TrackMeServer(0, "1.0");
        // commit writes synchronously, so the app sees this URL as soon as it starts.
        prefs().edit().putString("server_url", server.url()).commit();
        // A fixed Android ID, so tests can look the device up in server.devices by it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        locationService = LocationServiceStandIn.install(app);
        // Grants exactly the permissions TrackMe lists, so startup skips the permission request
        // unless a test denies one again.
        shadowOf(app).grantPermissions(new TrackMe().requiredPermissions);
        // Static fields outlive a single test in this process, so they are reset here.
        TrackMe.updateChecked = false;
        TrackMe.statusMessage = null;
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Stores an account in the app and on the server, as a registration would. */
    protected void storeAccount(String password) throws Exception {
        // The server always keeps the same password while the app keeps the one given, so passing
        // any other value makes the login fail.
        server.accounts.put("ann@example.com", new JSONObject().put("name", "Ann").put("password", "secret"));
        prefs().edit().putString("email", "ann@example.com")
                .putString("password", password).commit();
    }

    protected TrackMeService startSession() throws Exception {
        storeAccount("secret");
        server.devices.put("device-1", "ann@example.com");
        DeviceUtils.startSession(app);
        // Robolectric only records the start, so the service is built from the recorded intent and
        // sent one start command.
        TrackMeService service = Robolectric.buildService(TrackMeService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The wait ends once the service's location request has reached locationService.
        waitFor(() -> locationService.registrations.size() == 1);
        return service;
    }

    protected void fix(double latitude, double longitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(45f);
        location.setTime(System.currentTimeMillis());
        // The mock flag lets a test deliver a fix marked as simulated.
        location.setMock(mock);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling runs the location callbacks posted to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sleeping between idles gives background threads, such as network requests, time to
        // deliver their results.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle and check, so a condition met right at the deadline still passes and a
        // timeout fails with the message.
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
