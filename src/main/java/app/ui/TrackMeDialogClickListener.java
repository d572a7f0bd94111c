/*
 * Dialog button handler that starts a system screen chosen by kind.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.selravik.trackme.TrackMe;

/**
 * Kind 0: the GPS prompt's Yes opens the location settings. Kind 1: the FYT dialog's Download ZIP
 * button opens the downloads, where the ZIP was written.
 */
public final class TrackMeDialogClickListener implements DialogInterface.OnClickListener {
    public final TrackMe activity;
    public final int kind;

    public TrackMeDialogClickListener(TrackMe activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 0 opens the location source settings. Any other kind opens the downloads list,
        // where WhitelistInstaller writes its ZIP. Both intents are implicit, so the system picks
        // the app that handles them.
        String action = this.kind == 0 ? Settings.ACTION_LOCATION_SOURCE_SETTINGS : DownloadManager.ACTION_VIEW_DOWNLOADS;
        this.activity.startActivity(new Intent(action));
    }
}
