package location;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.core.app.NotificationCompat;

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

/**
 * Kind 0 ends a listener registration. Kind 1 delivers a LocationResult to a
 * TrackMeLocationCallback. Any other kind does nothing.
 */
public final class LocationCallbackHandler implements ListenerNotifier {
    public final int kind;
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
            // Clears registered and reads the key under the registration lock, then unregisters
            // outside it. A null key skips unregistering.
            case 0 -> {
                ListenerRegistration locationListenerHolder = ((LocationTaskRunner) this.source).holder;
                ListenerKey key;
                synchronized (locationListenerHolder) {
                    locationListenerHolder.registered = false;
                    ListenerHolder holder = ((ListenerHolder) locationListenerHolder.holder);
                    key = holder.key;
                }
                if (key != null) {
                    ((LocationClient) locationListenerHolder.client).unregisterListener(key, 2441);
                }
            }

            case 1 -> {
                LocationResult locationResult = (LocationResult) this.source;
                Location location;
                List locations = locationResult.getLocations();
                // The newest fix is the last entry of the result list.
                if (locations.size() == 0) {
                    // A result without fixes leaves the notification, server and map as they are.
                    return;
                } else {
                    location = (Location) locations.get(locations.size() - 1);
                }
                TrackMeService trackMe = ((TrackMeLocationCallback) listener).service;
                trackMe.currentLocation = location;
                Object[] args = new Object[7];
                args[0] = trackMe.getString(R.string.short_latitude_text);
                // Format 2 is Location.FORMAT_SECONDS, giving degrees:minutes:seconds text.
                args[1] = TrackMeHelper.formatCoordinate(Location.convert(Math.abs(trackMe.currentLocation.getLatitude()), 2)) + " "
                        + trackMe.getApplicationContext().getString(trackMe.currentLocation.getLatitude() < 0 ? R.string.short_south_sign : R.string.short_north_sign);
                args[2] = trackMe.getString(R.string.short_longitude_text);
                args[3] = TrackMeHelper.formatCoordinate(Location.convert(Math.abs(trackMe.currentLocation.getLongitude()), 2)) + " "
                        + trackMe.getString(trackMe.currentLocation.getLongitude() < 0 ? R.string.short_west_sign : R.string.short_east_sign);
                args[4] = trackMe.getString(R.string.bearing_text);
                args[5] = (int) trackMe.currentLocation.getBearing();
                String startTime = trackMe.startTime;
                // Both times go through the same pattern, so elapsed time has one-second
                // resolution. startTime must use this pattern or the ParseException branch is
                // taken.
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String now = format.format(new Date());
                String timeRunning;
                try {
                    Date startDate = format.parse(startTime);
                    long elapsed = format.parse(now).getTime() - startDate.getTime();
                    // For elapsed 3,725,000 ms, this gives 0 days, 1 hour, 2 minutes and 5
                    // seconds.
                    long seconds = elapsed / 1000L % 60L;
                    long minutes = elapsed / 60000L % 60L;
                    long hours = elapsed / 3600000L % 24L;
                    // Days wrap at 365, so a run longer than a year shows fewer days.
                    long days = elapsed / 86400000L % 365L;
                    String text = trackMe.getString(R.string.time_running_text) + ": ";
                    if (days > 0L) {
                        text = text + days + " " + trackMe.getString(R.string.short_day_initial) + ", ";
                    }
                    if (hours > 0L) {
                        text = text + hours + " " + trackMe.getString(R.string.short_hours_initial) + ", ";
                    }
                    // Seconds are always shown, even when 0. Days, hours and minutes appear only
                    // when nonzero, so a 2-day, 0-hour run omits hours.
                    timeRunning = (minutes > 0L
                            ? text + minutes + " " + trackMe.getString(R.string.short_minutes_initial) + " "
                            + trackMe.getString(R.string.short_and_text) + " " : text) + seconds + " "
                            + trackMe.getString(R.string.short_seconds_initial) + ".";
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e("com.example.trackme -> TrackMeService",
                            "Unable to log Time running: " + e.getMessage());
                    // On parse failure the notification shows this fixed English text instead of a
                    // duration.
                    timeRunning = "Unable to log Time running";
                }
                args[6] = timeRunning;
                String content = MessageFormat.format("{0}: {1}\n{2}: {3}\n{4}: {5}\u00b0\n{6}", args);
                trackMe.notificationBuilder.setContentText(content);
                TrackMeService.notificationManager.notify(TrackMeService.notificationId.intValue(), trackMe.notificationBuilder.build());
                // Positions are sent only when sending is allowed and the fix is not from a mock
                // provider. The notification and broadcast happen in either case.
                if (TrackMeHelper.canSendPositions(trackMe.getApplication()) && !trackMe.currentLocation.isFromMockProvider()) {
                    RequestQueue requestQueue = SharedInstances.getRequestQueue(trackMe);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", "position");
                        object.put("deviceid", TrackMeService.deviceId);
                        object.put("lat", trackMe.currentLocation.getLatitude());
                        object.put("lon", trackMe.currentLocation.getLongitude());
                        // Heading and speed are truncated to whole numbers. Speed is in metres per
                        // second, as Location reports it.
                        object.put("hdg", (int) trackMe.currentLocation.getBearing());
                        object.put("spd", (int) trackMe.currentLocation.getSpeed());
                        requestQueue.add(new ServerRequest(object, new ResponseHandler(17), new ResponseHandler(18)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // GPSCOORDS carries LAT and LON as doubles and HDG as a float, so receivers must
                // read extras with those types.
                Intent intent = new Intent();
                intent.setAction("GPSCOORDS");
                intent.putExtra("LAT", trackMe.currentLocation.getLatitude());
                intent.putExtra("LON", trackMe.currentLocation.getLongitude());
                intent.putExtra("HDG", trackMe.currentLocation.getBearing());
                trackMe.sendBroadcast(intent);
            }

            default -> {
            }
        }
    }
}
