/*
 * Starts a tracking session on the TrackMeRestartService action, or after boot when start_on_boot
 * allows it.
 */
package com.selravik.trackme.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import util.DeviceUtils;

/**
 * TrackMeRestartService, and BOOT_COMPLETED when start_on_boot is set, start tracking.
 */
public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // start_on_boot defaults to true, so boot starts tracking until the setting is turned off.
        // The restart action ignores the setting.
        if ("TrackMeRestartService".equals(intent.getAction()) || (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("start_on_boot", true))) {
            DeviceUtils.startSession(context);
        }
    }
}
