/*
 * Serves as a notifier that a listener holder runs against its listener, and does one of two jobs
 * chosen by kind. Kind 0 marks a registration as no longer registered and asks the client to drop
 * its listener key. Kind 1 takes the last fix of a location result and stores it on the tracking
 * service. It then rewrites the service notification with coordinates, bearing and elapsed running
 * time, may post the position to a server, and broadcasts the coordinates. LocationTaskRunner
 * creates both kinds and dispatches them through the registration's holder.
 */
package location;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.location.LocationResult;
import com.selravik.trackme.R;
import com.selravik.trackme.services.TrackMeService;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import common.ListenerRegistration;
import handlers.ResponseHandler;
import helpers.TrackMeHelper;
import internal.ListenerHolder;
import internal.ListenerKey;
import internal.ListenerNotifier;
import requests.ServerRequest;
import tracking.TrackMeLocationCallback;
import util.SharedInstances;

public final class LocationCallbackHandler implements ListenerNotifier {
    /**
     * Selects the branch in notifyListener: 0 unregisters, 1 handles a location result, and any
     * other value does nothing.
     */
    public final int kind;
    /**
     * Holds a LocationTaskRunner when kind is 0, or a LocationResult when kind is 1;
     * notifyListener casts it to match.
     */
    public final Object source;

    public LocationCallbackHandler(AbstractSafeParcelable parcelable, int kind) {
        this.kind = kind;
        this.source = parcelable;
    }

    public LocationCallbackHandler(LocationTaskRunner locationTaskRunner) {
        this.kind = 0;
        this.source = locationTaskRunner;
    }

    @Override
    public final void notifyListener(Object listener) {
        switch(this.kind) {
            case 0 -> {
                ListenerRegistration registration = ((LocationTaskRunner) this.source).registration;
                ListenerKey key;
                // Clears the flag and reads the key under the registration's monitor, the same one
                // LocationTaskRunner takes to read the holder. The unregister call itself runs
                // after the lock is released.
                synchronized (registration) {
                    registration.registered = false;
                    ListenerHolder holder = registration.holder;
                    key = holder.key;
                }
                // A null key means the holder no longer has a listener key, so there is nothing to
                // unregister.
                if (key != null) {
                    registration.client.unregisterListener(key, 2441);
                }
            }

            case 1 -> {
                LocationResult locationResult = (LocationResult) this.source;
                Location location;
                List<Location> locations = locationResult.getLocations();
                if (locations.size() == 0) {
                    // A result without fixes leaves the notification, server and map as they are.
                    return;
                } else {
                    // Uses only the last fix in the list, so earlier fixes in a batched result are
                    // dropped.
                    location = locations.get(locations.size() - 1);
                }
                // The listener must be a TrackMeLocationCallback, or the cast throws. Storing the
                // fix on the service lets the lines below and other readers of currentLocation use
                // it.
                TrackMeService service = ((TrackMeLocationCallback) listener).service;
                service.currentLocation = location;
                Object[] args = new Object[7];
                args[0] = service.getString(R.string.short_latitude_text);
                // FORMAT_SECONDS gives degrees:minutes:seconds text.
                args[1] = TrackMeHelper.formatCoordinate(Location.convert(Math.abs(service.currentLocation.getLatitude()), Location.FORMAT_SECONDS)) + " "
                        + service.getApplicationContext().getString(service.currentLocation.getLatitude() < 0 ? R.string.short_south_sign : R.string.short_north_sign);
                args[2] = service.getString(R.string.short_longitude_text);
                // Coordinates are shown as absolute values with a hemisphere letter instead of a
                // sign, so -33.5 latitude reads as 33:30:00-style text plus the south sign.
                args[3] = TrackMeHelper.formatCoordinate(Location.convert(Math.abs(service.currentLocation.getLongitude()), Location.FORMAT_SECONDS)) + " "
                        + service.getString(service.currentLocation.getLongitude() < 0 ? R.string.short_west_sign : R.string.short_east_sign);
                args[4] = service.getString(R.string.bearing_text);
                // Truncates the bearing to whole degrees, so 271.8 shows as 271.
                args[5] = (int) service.currentLocation.getBearing();
                String startTime = service.startTime;
                // The start time must use this same pattern, or parse throws and the catch below
                // takes over. Formatting and reparsing now truncates both ends to whole seconds.
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String now = format.format(new Date());
                String timeRunning;
                try {
                    Date startDate = format.parse(startTime);
                    long elapsed = format.parse(now).getTime() - startDate.getTime();
                    // Splits the elapsed time into units. An elapsed time of 90061000 gives 1 day,
                    // 1 hour, 1 minute and 1 second. Days wrap after 365.
                    long seconds = elapsed / 1000L % 60L;
                    long minutes = elapsed / 60000L % 60L;
                    long hours = elapsed / 3600000L % 24L;
                    long days = elapsed / 86400000L % 365L;
                    String text = service.getString(R.string.time_running_text) + ": ";
                    // Zero days, hours or minutes are left out, but seconds always appear, so 5000
                    // ms reads as just 5 seconds.
                    if (days > 0L) {
                        text = text + days + " " + service.getString(R.string.short_day_initial) + ", ";
                    }
                    if (hours > 0L) {
                        text = text + hours + " " + service.getString(R.string.short_hours_initial) + ", ";
                    }
                    // The "and" word is added only when a minutes part is present, placing it
                    // between minutes and seconds.
                    timeRunning = (minutes > 0L
                            ? text + minutes + " " + service.getString(R.string.short_minutes_initial) + " "
                            + service.getString(R.string.short_and_text) + " " : text) + seconds + " "
                            + service.getString(R.string.short_seconds_initial) + ".";
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e("com.example.trackme -> TrackMeService",
                            "Unable to log Time running: " + e.getMessage());
                    // On a parse failure the notification still updates, with this fixed text in
                    // place of the running time.
                    timeRunning = "Unable to log Time running";
                }
                args[6] = timeRunning;
                // The degree sign follows the bearing, and each pair goes on its own line.
                String content = MessageFormat.format("{0}: {1}\n{2}: {3}\n{4}: {5}\u00b0\n{6}", args);
                service.notificationBuilder.setContentText(content);
                // Posting with the same notification id replaces the earlier service notification
                // instead of adding a new one.
                TrackMeService.notificationManager.notify(TrackMeService.notificationId.intValue(), service.notificationBuilder.build());
                // Sends to the server only when the helper allows it and the fix is not from a
                // mock provider. The broadcast below happens in every case.
                if (TrackMeHelper.canSendPositions(service.getApplication()) && !service.currentLocation.isFromMockProvider()) {
                    RequestQueue requestQueue = SharedInstances.getRequestQueue(service);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", "position");
                        object.put("deviceid", TrackMeService.deviceId);
                        object.put("lat", service.currentLocation.getLatitude());
                        object.put("lon", service.currentLocation.getLongitude());
                        // Heading and speed are sent truncated to ints, while lat and lon keep
                        // full double precision.
                        object.put("hdg", (int) service.currentLocation.getBearing());
                        object.put("spd", (int) service.currentLocation.getSpeed());
                        // The request goes on the shared queue and is sent asynchronously; the two
                        // ResponseHandler instances receive its outcome.
                        requestQueue.add(new ServerRequest(object, new ResponseHandler(17), new ResponseHandler(18)));
                    } catch (JSONException e) {
                        // If building the JSON fails, nothing is queued, but the broadcast below
                        // still goes out.
                        e.printStackTrace();
                    }
                }
                // Broadcasts the raw fix under the GPSCOORDS action. Bearing is sent here as a
                // float, not truncated.
                Intent intent = new Intent();
                intent.setAction("GPSCOORDS");
                intent.putExtra("LAT", service.currentLocation.getLatitude());
                intent.putExtra("LON", service.currentLocation.getLongitude());
                intent.putExtra("HDG", service.currentLocation.getBearing());
                service.sendBroadcast(intent);
            }

            default -> {
            }
        }
    }
}
