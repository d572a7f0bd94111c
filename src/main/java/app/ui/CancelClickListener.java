/*
 * Dialog button handler that cancels its dialog on click, which also fires any cancel listener set
 * on that dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.selravik.trackme.TrackMe;

/**
 * Kind 1: the register dialog's cancel closes it.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final TrackMe activity;

    public CancelClickListener(int kind, TrackMe activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
