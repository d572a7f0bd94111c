/*
 * Click handler for two views of the main screen, chosen by kind.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.selravik.trackme.SettingsActivity;
import com.selravik.trackme.TrackMe;

/**
 * Kind 0: minimize moves the task back. Kind 1: settings opens SettingsActivity.
 */
public final class MainViewClickListener implements View.OnClickListener {
    public final TrackMe activity;
    public final int kind;

    public MainViewClickListener(TrackMe activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 opens settings. moveTaskToBack(true) sends the whole task to the
        // background without finishing the activity, even when it isn't the task's root.
        if (this.kind == 0) {
            this.activity.moveTaskToBack(true);
        } else {
            this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
        }
    }
}
