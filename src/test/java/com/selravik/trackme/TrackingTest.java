/*
 * Checks a tracking session under Robolectric. Each non-mock fix must reach the server as a
 * position, go out as a broadcast and show in the service's notification until a stop action ends
 * the session. A mock fix is only broadcast. MainReceiver starts the service on a restart
 * broadcast, but on boot only when start_on_boot is true.
 */
package com.selravik.trackme;

import android.app.Notification;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;
import com.selravik.trackme.receivers.MainReceiver;
import com.selravik.trackme.services.TrackMeService;

import gms.LocationServiceStandIn;

import java.util.List;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TrackingTest extends AppTestBase {

    /**
     * Takes the newest broadcast of any action; with no broadcasts the index is -1 and get throws.
     */
    private Intent lastBroadcast() {
        return shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    }

    @Test
    public void sessionSendsEachFixUntilStopped() throws Exception {
        TrackMeService service = startSession();
        assertTrue(TrackMeService.isRunning);
        assertEquals("device-1", TrackMeService.deviceId);
        assertTrue(service.startTime.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // An empty LocationResult sent straight to the first registered listener binder must leave
        // currentLocation null once the looper has run it.
        LocationServiceStandIn.send(locationService.registrations.keySet().iterator().next(), 1, LocationResult.create(List.of()));
        shadowOf(getMainLooper()).idle();
        assertNull(service.currentLocation);
        double[][] fixes = {{48.85, 2.35}, {-33.86, 151.2}};
        for (int i = 0; i < fixes.length; i++) {
            fix(fixes[i][0], fixes[i][1], false);
            // i changes in the loop, so the lambda needs this final copy of the expected count.
            int sent = i + 1;
            waitFor(() -> server.positions.size() == sent);
            assertEquals(fixes[i][0], server.positions.get(i).getDouble("lat"), 1e-9);
            assertEquals(fixes[i][1], server.positions.get(i).getDouble("lon"), 1e-9);
            assertEquals(fixes[i][1], lastBroadcast().getDoubleExtra("LON", 0), 1e-9);
            assertEquals(45f, lastBroadcast().getFloatExtra("HDG", 0), 0f);
        }
        Notification notification = shadowOf(TrackMeService.notificationManager).getNotification(1);
        // -33.86 gives 33° and 0.86 × 60 = 51.6', so 51', and 0.6 × 60 = 36". The double nearest
        // 151.2 lies just under it, which is why the expected minutes read 11' and the seconds
        // 60". Only the prefix is compared because the running time keeps changing.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lat: 33\u00b051'36\" S\nLon: 151\u00b011'60\" E\nBearing: 45\u00b0\nTime running: "));
        service.onStartCommand(new Intent(app, TrackMeService.class).setAction("stop"), 0, 2);
        waitFor(() -> locationService.registrations.isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(TrackMeService.isRunning);
        fix(1, 1, false);
        // No event marks that nothing was sent, so a fixed pause takes the place of waitFor here
        // and in the mock test.
        Thread.sleep(200);
        assertEquals(2, server.positions.size());
    }

    @Test
    public void mockFixIsShownButNotSent() throws Exception {
        startSession();
        fix(10, 20, true);
        assertEquals(10, lastBroadcast().getDoubleExtra("LAT", 0), 1e-9);
        Thread.sleep(200);
        assertTrue(server.positions.isEmpty());
    }

    @Test
    public void mainReceiverStartsServiceOnRestartAndOnBootWhenAsked() {
        MainReceiver receiver = new MainReceiver();
        receiver.onReceive(app, new Intent("TrackMeRestartService"));
        assertEquals(TrackMeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        prefs().edit().putBoolean("start_on_boot", false).commit();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService consumes the intent it returns, so null here means this boot
        // started nothing; commit has already written the flag synchronously before onReceive
        // reads it.
        assertNull(shadowOf(app).getNextStartedService());
        prefs().edit().putBoolean("start_on_boot", true).commit();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
