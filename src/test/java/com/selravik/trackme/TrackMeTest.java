/*
 * Drives the TrackMe activity through its startup paths under Robolectric: no network, a first run
 * without an account, a stored or a wrong account, server version checks, GPS and permission
 * prompts, the ro.fyt.platform case, the buttons, and map updates from broadcasts. Each test
 * relies on AppTestBase for the server and settings. Results are read from toasts, dialogs,
 * started intents, the server's maps and TrackMe's static fields.
 */
package com.selravik.trackme;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selravik.trackme.receivers.MainReceiver;
import com.selravik.trackme.services.TrackMeService;

import java.io.File;
import java.util.zip.ZipFile;

import app.whitelister.WhitelistInstaller;

import org.junit.Test;
import org.osmdroid.config.Configuration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.TrackMeServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TrackMeTest extends AppTestBase {

    private TrackMe start() {
        TrackMe activity = Robolectric.buildActivity(TrackMe.class).setup().get();
        // Drops the activities launched during startup, so getNextStartedActivity later returns
        // only what the test itself caused.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the work the click posted to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Assumes the latest dialog is an androidx AlertDialog; any other kind fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void set(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void withoutNetworkToastsAndFinishes() {
        // A null active network makes DeviceUtils.isNetworkAvailable return false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TrackMe activity = start();
        assertEquals(app.getString(R.string.this_application_is_only_available_if_the_unit_has_an_active_network_connection),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Startup stops before any dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstRunShowsRegisterDialogMapButtonsAndChecksVersion() throws Exception {
        TrackMe activity = start();
        // With no stored account, the register dialog opens with its alias field already filled
        // in.
        assertEquals("robolectric", ((EditText) dialog().findViewById(R.id.alert_dialog_devicealias)).getText().toString());
        assertEquals(15.5, TrackMe.mapView.getZoomLevelDouble(), 0.001);
        assertEquals(View.VISIBLE, activity.minimizeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.settingsButton.getVisibility());
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MainReceiver.class)));
        waitFor(() -> TrackMe.updateChecked);
        // A server reporting 1.0 leaves the update view hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.updateView).getVisibility());
        // Without an account, no tracking service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newerServerVersionShowsUpdateView() throws Exception {
        // The server is replaced and the setting repointed before start, because the URL is read
        // at startup.
        server.stop();
        server = new TrackMeServer(0, "1.10");
        prefs().edit().putString("server_url", server.url()).commit();
        TrackMe activity = start();
        waitFor(() -> activity.findViewById(R.id.updateView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerSavesFieldsAndCreatesAccountRefusingInvalidEmail() throws Exception {
        start();
        set(dialog(), R.id.alert_dialog_email, "not-an-email");
        set(dialog(), R.id.alert_dialog_firstname, "Ann");
        set(dialog(), R.id.alert_dialog_lastname, "Lee");
        set(dialog(), R.id.alert_dialog_password, "secret");
        // The email check comes first and refuses the form before any request is sent.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("NOT A VALID EMAIL ADDRESS", ShadowToast.getTextOfLatestToast());
        start();
        set(dialog(), R.id.alert_dialog_email, "ann@example.com");
        set(dialog(), R.id.alert_dialog_firstname, "Ann");
        set(dialog(), R.id.alert_dialog_password, "secret");
        click(AlertDialog.BUTTON_POSITIVE);
        // A missing last name is refused next; filling it in on the same dialog and confirming
        // then goes through.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must fill"));
        set(dialog(), R.id.alert_dialog_lastname, "Lee");
        click(AlertDialog.BUTTON_POSITIVE);
        // Registration creates the account, binds the fixed device ID and saves the fields in
        // settings.
        waitFor(() -> server.accounts.containsKey("ann@example.com"));
        assertEquals("ann@example.com", server.devices.get("device-1"));
        assertEquals("Lee", prefs().getString("surname", null));
    }

    @Test
    public void storedAccountLogsInAndStartsSession() throws Exception {
        storeAccount("secret");
        start();
        // A stored account logs in at startup, and the welcome text uses the name the server holds
        // for the account.
        waitFor(() -> "Welcome Ann".equals(TrackMe.statusMessage));
        // A successful login starts TrackMeService.
        assertEquals(TrackMeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        storeAccount("wrong");
        start();
        waitFor(() -> TrackMe.statusMessage != null);
        // The mismatched password from storeAccount gives a status that starts with Login failed.
        assertTrue(TrackMe.statusMessage.startsWith("Login failed"));
    }

    @Test
    public void serverDownFailsVersionCheck() throws Exception {
        server.stop();
        start();
        // The stopped server makes the version request fail; the error is logged under the
        // activity's tag and updateChecked stays false.
        waitFor(() -> ShadowLog.getLogsForTag("com.example.trackme -> TrackMe").stream()
                .anyMatch(log -> log.msg.startsWith("Error checking for new version")));
        assertFalse(TrackMe.updateChecked);
    }

    @Test
    public void gpsOffPromptYesOpensLocationSettings() {
        // With GPS off, startup asks to turn it on, and confirming opens the location source
        // settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TrackMe activity = start();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Delivers a permission result as the framework does, which ends the request in progress. */
    private static void answer(TrackMe activity, int result) {
        // Activity refuses a new permission request while this flag is set; the framework clears
        // it when a result is delivered, so this does the same.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{result});
    }

    @Test
    public void missingPermissionsAreRequestedThenStartGoesOn() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackMe activity = start();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // While a permission is missing, the settings button stays hidden.
        assertEquals(View.INVISIBLE, activity.settingsButton.getVisibility());
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        // With a rationale to show, a denial leads to a new request instead of giving up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answer(activity, -1);
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(activity, 0);
        // After the grant, startup goes on and the settings button appears.
        assertEquals(View.VISIBLE, activity.settingsButton.getVisibility());
    }

    @Test
    public void fytUnitShowsDialogAndZipHoldsPatchedWhitelist() throws Exception {
        // This property makes startup take the platform path: start_on_boot is switched off, and a
        // dialog is shown whose confirm button opens the downloads view.
        ShadowSystemProperties.override("ro.fyt.platform", "fyt");
        TrackMe activity = start();
        assertFalse(prefs().getBoolean("start_on_boot", true));
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
        // installPwctlConfig writes pwctl_config.zip to the public Downloads folder, and its XML
        // must list the app's package in LaunchWhiteList.
        WhitelistInstaller.installPwctlConfig(app);
        File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pwctl_config.zip");
        try (ZipFile file = new ZipFile(zip)) {
            String xml = new String(file.getInputStream(file.getEntry("oem/app/pwctl_config.xml")).readAllBytes());
            assertTrue(xml, xml.contains("<LaunchWhiteList><package name=\"com.example.trackme\" /></LaunchWhiteList>"));
        }
    }

    @Test
    public void buttonsBackAndDestroy() {
        TrackMe activity = start();
        activity.onBackPressed();
        // Back moves the task behind others instead of finishing it; a fresh activity is then used
        // for the buttons.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        activity = start();
        activity.minimizeButton.performClick();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        activity.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroying the activity broadcasts the restart action, which is the first broadcast of
        // this test.
        activity.onDestroy();
        Intent restart = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("TrackMeRestartService", restart.getAction());
    }

    @Test
    public void gpsCoordsMoveTheMapAndPauseSavesMapSettings() {
        ActivityController<TrackMe> controller = Robolectric.buildActivity(TrackMe.class).setup();
        // Pausing stores the osmdroid configuration in the default settings, shown by the user
        // agent value set just before the pause.
        Configuration.getInstance().setUserAgentValue("paused");
        controller.pause();
        assertEquals("paused", prefs().getString("osmdroid.userAgentValue", null));
        // Two fixes in different hemispheres check that each broadcast recenters the map, within
        // 0.001 degrees.
        for (double[] fix : new double[][]{{48.85, 2.35}, {-33.86, 151.2}}) {
            // GPSCOORDS carries latitude, longitude and heading as extras.
            app.sendBroadcast(new Intent("GPSCOORDS").putExtra("LAT", fix[0]).putExtra("LON", fix[1]).putExtra("HDG", 90f));
            shadowOf(getMainLooper()).idle();
            assertEquals(fix[0], TrackMe.mapView.getMapCenter().getLatitude(), 1e-3);
            assertEquals(fix[1], TrackMe.mapView.getMapCenter().getLongitude(), 1e-3);
        }
    }
}
