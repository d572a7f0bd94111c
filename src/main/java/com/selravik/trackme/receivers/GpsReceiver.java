/*
 * Broadcast receiver that stores the LAT and LON extras in TrackMe's static position and centres
 * the map there.
 */
package com.selravik.trackme.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selravik.trackme.TrackMe;

import org.osmdroid.util.GeoPoint;

/**
 * Kind 2: takes GPSCOORDS, keeps the position and moves the map there.
 */
public final class GpsReceiver extends BroadcastReceiver {
    public final int kind;
    public final TrackMe activity;

    public GpsReceiver(int kind, TrackMe activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0.0, so an intent without coordinates moves the map to 0, 0.
        TrackMe.latitude = intent.getDoubleExtra("LAT", 0.0d);
        TrackMe.longitude = intent.getDoubleExtra("LON", 0.0d);
        // When mapController is null, only the position is stored.
        if (TrackMe.mapController != null) {
            TrackMe.mapController.setCenter(new GeoPoint(TrackMe.latitude, TrackMe.longitude));
        }
    }
}
