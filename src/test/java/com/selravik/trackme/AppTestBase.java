package com.selravik.trackme;

import android.app.Application;
import android.preference.PreferenceManager;
import android.provider.Settings;

import gms.LocationServiceStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TrackMeServer;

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
        server = new TrackMeServer(0, "1.0");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.url()).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        locationService = LocationServiceStandIn.install(app);
        shadowOf(app).grantPermissions(new TrackMe().requiredPermissions);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
