/*
 * Drives the location package through a running TrackMeService, checking that a one-shot request
 * is served once and then withdrawn, and that a disconnect empties both client and manager. It
 * also checks the pieces directly: argument order in requestLocationUpdates, binder wrapping, the
 * status-callback and request parcels, duration text, IndexedListIterator bounds and
 * DirectExecutor.
 */
package location;

import android.location.Location;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.selravik.trackme.AppTestBase;
import com.selravik.trackme.services.TrackMeService;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

import client.ClientConfig;
import internal.ListenerKey;
import tracking.TrackMeLocationCallback;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LocationClientTest extends AppTestBase {

    /**
     * Counts every GPSCOORDS broadcast so far; each listener that a fix reaches adds one.
     */
    private long gpsCoords() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "GPSCOORDS".equals(i.getAction())).count();
    }

    @Test
    public void serviceRemovalUnregistersAndStopsFixes() throws Exception {
        TrackMeService service = startSession();
        // With maxUpdates 1, locationService sends this listener one fix and then a removal
        // notice. It drops the registration only when the client answers with a removal
        // transaction.
        LocationRequest once = new LocationRequest.Builder(1000L).setMaxUpdates(1).build();
        TrackMeLocationCallback callback = new TrackMeLocationCallback(service);
        service.locationClient.requestLocationUpdates(once, callback, Looper.getMainLooper());
        waitFor(() -> locationService.registrations.size() == 2);
        fix(1, 2, false);
        // Both the session listener and this one-shot callback got the fix, hence 2; the next fix
        // reaches only the session listener, hence 3.
        assertEquals(2, gpsCoords());
        waitFor(() -> locationService.registrations.size() == 1);
        assertEquals(1, service.locationClient.manager.clients.values().iterator().next().activeListeners.size());
        fix(3, 4, false);
        assertEquals(3, gpsCoords());
        Task<Boolean> again = service.locationClient.unregisterListener(new ListenerKey(callback, "TrackMeLocationCallback"), 2441);
        waitFor(again::isComplete);
        assertFalse(again.getResult());
    }

    @Test
    public void disconnectionEmptiesTheClient() throws Exception {
        TrackMeService service = startSession();
        LocationServiceClient client = service.locationClient.manager.clients.values().iterator().next();
        client.onServiceDisconnected(null);
        assertTrue(client.activeListeners.isEmpty() && client.activeKeys.isEmpty());
        assertTrue(service.locationClient.manager.registrations.isEmpty());
    }

    @Test
    public void requestChecksLooperThenListener() throws Exception {
        LocationClient client = new LocationClient(app);
        LocationRequest request = new LocationRequest.Builder(1000L).build();
        AtomicReference<Exception> error = new AtomicReference<>();
        // A new thread has no Looper, so a null looper fails the looper check before the listener
        // is looked at. The exception is kept in error because a throw on that thread would not
        // fail the test, and join makes it visible here.
        Thread thread = new Thread(() -> {
            try {
                client.requestLocationUpdates(request, null, null);
            } catch (Exception e) {
                error.set(e);
            }
        });
        thread.start();
        thread.join();
        assertEquals("invalid null looper", error.get().getMessage());
        // The test thread has the main looper, so the looper check passes and the null listener is
        // what gets reported.
        NullPointerException e = assertThrows(NullPointerException.class, () -> client.requestLocationUpdates(request, null, null));
        assertEquals("Listener must not be null", e.getMessage());
    }

    @Test
    public void createServiceInterfaceWrapsRemoteAndReusesLocal() {
        LocationServiceClient client = new LocationServiceClient(app, Looper.getMainLooper(), new ClientConfig("p"), null, null);
        // null gives null. A Binder with no attached interface gets a wrapper that hands back the
        // same Binder. One whose attached interface is registered under getServiceDescriptor is
        // returned as that object, unwrapped.
        assertNull(client.createServiceInterface(null));
        Binder remote = new Binder();
        assertSame(remote, client.createServiceInterface(remote).asBinder());
        Binder local = new Binder();
        LocationManagerProxy proxy = new LocationManagerProxy(local);
        local.attachInterface(proxy, client.getServiceDescriptor());
        assertSame(proxy, client.createServiceInterface(local));
    }

    /**
     * Lays the call out as the status callback reads it: interface token, then Status and Location
     * as typed objects. writeTypedObject writes a null as a 0 marker, so a missing Location still
     * parses.
     */
    private static Parcel statusParcel(Status status, Location location) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.location.internal.ILocationStatusCallback");
        data.writeTypedObject(status, 0);
        data.writeTypedObject(location, 0);
        return data;
    }

    @Test
    public void statusCallbackGivesLocationOrError() throws Exception {
        TaskCompletionSource<Location> success = new TaskCompletionSource<>();
        Location location = new Location("gps");
        // transact on a local Binder runs onTransact on this thread, so the task is complete
        // before getResult, which would throw otherwise.
        new LocationStatusCallbackStub(success).transact(1, statusParcel(Status.RESULT_SUCCESS, location), null, 0);
        assertEquals(location.getProvider(), success.getTask().getResult().getProvider());
        TaskCompletionSource<Location> failure = new TaskCompletionSource<>();
        // transact returns false for code 2. The next call, with status code 8, then fails this
        // task with an ApiException carrying 8.
        assertFalse(new LocationStatusCallbackStub(failure).transact(2, statusParcel(Status.RESULT_SUCCESS, null), null, 0));
        new LocationStatusCallbackStub(failure).transact(1, statusParcel(new Status(8), null), null, 0);
        assertEquals(8, ((ApiException) failure.getTask().getException()).getStatusCode());
    }

    @Test
    public void requestParcelReadsBackItsLayout() {
        Binder callback = new Binder();
        Binder listener = new Binder();
        Parcel parcel = Parcel.obtain();
        new LocationRequestParcel(1, callback, listener, null, "com.selravik.trackme").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocationRequestParcel read = LocationRequestParcel.CREATOR.createFromParcel(parcel);
        assertEquals(1, read.versionCode);
        assertSame(callback, read.callbackBinder);
        assertSame(listener, read.listenerBinder);
        assertNull(read.pendingIntent);
        assertEquals("com.selravik.trackme", read.packageName);
    }

    private static String duration(long millis) {
        StringBuilder builder = new StringBuilder();
        DurationFormatter.appendDuration(millis, builder);
        return builder.toString();
    }

    @Test
    public void appendDurationWritesUnits() {
        // 93784005 = 86400000 + 2 × 3600000 + 3 × 60000 + 4 × 1000 + 5. A unit worth 0 is left
        // out, zero itself prints 0s, and a negative gets one leading minus. Long.MIN_VALUE, whose
        // magnitude no positive long can hold, still prints in full.
        assertEquals("1d2h3m4s5ms", duration(93784005L));
        assertEquals("0s", duration(0L));
        assertEquals("-1m1ms", duration(-60001L));
        assertEquals("-106751991167d7h12m55s808ms", duration(Long.MIN_VALUE));
    }

    @Test
    public void indexedListIteratorWalksBothWaysWithinRange() {
        String[] items = {"a", "b", "c"};
        IndexedListIterator iterator = new IndexedListIterator(3, 1) {
            @Override
            public Object elementAt(int index) {
                return items[index];
            }
        };
        // Starting at position 1 of 3, next gives b and moves to 2. previous steps back over b,
        // then over a to 0, where previousIndex is -1 and one more previous throws.
        assertEquals("b", iterator.next());
        assertEquals("b", iterator.previous());
        assertEquals("a", iterator.previous());
        assertEquals(-1, iterator.previousIndex());
        assertThrows(NoSuchElementException.class, iterator::previous);
        assertThrows(UnsupportedOperationException.class, () -> iterator.set("x"));
        assertEquals("index (4) must not be greater than size (3)",
                assertThrows(IndexOutOfBoundsException.class, () -> new IndexedListIterator(3, 4) {
                    @Override
                    public Object elementAt(int index) {
                        return null;
                    }
                }).getMessage());
        StringBuilder ran = new StringBuilder();
        // DIRECT_EXECUTOR runs the task on the calling thread before execute returns, so ran is
        // filled at once.
        DirectExecutor.DIRECT_EXECUTOR.execute(() -> ran.append("ran"));
        assertEquals("ran", ran.toString());
    }
}
