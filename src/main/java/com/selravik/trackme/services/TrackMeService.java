/*
 * Runs the tracking session as a started, unbound foreground service. The first start loads the
 * server URL, reads the device id and posts the ongoing low-importance notification. It then
 * requests high-accuracy fixes every 10 seconds on the main looper, delivered to
 * TrackMeLocationCallback; later starts change nothing. A "stop" intent unregisters the callback,
 * removes the notification and stops the service. isRunning and deviceId are static, so other
 * classes can read them.
 */
package com.selravik.trackme.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;
import com.selravik.trackme.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import internal.ListenerKey;
import location.LocationClient;
import tracking.TrackMeLocationCallback;
import util.DeviceUtils;
import util.SharedInstances;

/**
 * The tracking session: in the foreground with its notification, it takes the fixes of the
 * location client; action "stop" removes them and ends it.
 */
public class TrackMeService extends Service {
    public static boolean isRunning;
    public static String deviceId;
    public static NotificationManager notificationManager;
    public static Integer notificationId = 1;
    public NotificationCompat.Builder notificationBuilder;
    public String startTime;
    public Location currentLocation;
    public LocationClient locationClient;
    public TrackMeLocationCallback locationCallback;

    @Override
    public IBinder onBind(Intent intent) {
        // The service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service, and it falls through to
        // the start path.
        if (intent != null && "stop".equals(intent.getAction())) {
            if (this.locationClient != null) {
                // The key pairs the callback with its class's simple name. The returned task isn't
                // waited on, so the service stops without waiting for the removal to finish.
                this.locationClient.unregisterListener(new ListenerKey(this.locationCallback, TrackMeLocationCallback.class.getSimpleName()), 2441);
            }
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            isRunning = false;
            // NOT_STICKY, so the system doesn't recreate the stopped service.
            return START_NOT_STICKY;
        }
        if (this.locationClient != null) {
            // A client already exists, so a repeated start keeps the running session instead of
            // registering a second callback.
            return START_STICKY;
        }
        SharedInstances.loadServerUrl(this);
        deviceId = DeviceUtils.getDeviceId(this);
        notificationManager = getSystemService(NotificationManager.class);
        // The channel must exist before startForeground posts on it; creating it again with the
        // same id does no harm.
        notificationManager.createNotificationChannel(new NotificationChannel("trackme", getString(R.string.tracking), NotificationManager.IMPORTANCE_LOW));
        this.startTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        this.notificationBuilder = new NotificationCompat.Builder(this, "trackme").setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.tracking)).setOngoing(true);
        startForeground(notificationId, this.notificationBuilder.build());
        isRunning = true;
        this.locationClient = new LocationClient(this);
        this.locationCallback = new TrackMeLocationCallback(this);
        this.locationClient.requestLocationUpdates(new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L).build(),
                this.locationCallback, Looper.getMainLooper());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Also clears the flag when the system destroys the service without the stop action.
        isRunning = false;
        super.onDestroy();
    }
}
