package com.selravik.trackme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class TrackMeTest extends AppTestBase {

    @Test
    public void firstRunShowsRegisterDialog() throws Exception {
        TrackMe activity = Robolectric.buildActivity(TrackMe.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        System.out.println("dialog " + dialog + " " + ShadowDialog.getShownDialogs());
        System.out.println("deviceId " + TrackMe.deviceId);
        assertEquals(15.5, TrackMe.mapView.getZoomLevelDouble(), 0.001);
    }
}
