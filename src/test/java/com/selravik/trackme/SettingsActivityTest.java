/*
 * Opens SettingsActivity under Robolectric and changes its preferences as a user would. The tests
 * check the dialogs shown, the restart broadcast on leaving, and what arrives at the test server.
 */
package com.selravik.trackme;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    private PreferenceFragmentCompat fragment;

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment sits in the R.id.settings container, and tests reach the
        // preferences through it.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        return activity;
    }

    private static String dialogMessage() {
        // Throws if no dialog has been shown, so callers wait for one first.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void screenShowsPreferencesWithDeviceIdReadOnlyAndMaskedPassword() {
        SettingsActivity activity = open();
        for (String key : new String[]{"email", "name", "surname", "password", "devicealias", "start_on_boot"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        EditTextPreference deviceId = fragment.findPreference("deviceid");
        // This is the fixed ID set in AppTestBase, shown but not selectable.
        assertEquals("device-1", deviceId.getText());
        assertFalse(deviceId.isSelectable());
        fragment.findPreference("password").performClick();
        shadowOf(getMainLooper()).idle();
        EditText editText = ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
        // The password dialog's field masks its input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, editText.getInputType());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backSendsRestartAndFinishes() {
        SettingsActivity activity = open();
        activity.onBackPressed();
        assertEquals("TrackMeRestartService", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountEditRegistersAndBindsDevice() throws Exception {
        open();
        // Writing all four account keys through the fragment's preferences triggers the activity's
        // change handling, which saves the account and binds the device.
        fragment.getPreferenceManager().getSharedPreferences().edit().putString("email", "ann@example.com")
                .putString("name", "Ann").putString("surname", "Lee").putString("password", "secret").commit();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Account ann@example.com saved", dialogMessage());
        waitFor(() -> "ann@example.com".equals(server.devices.get("device-1")));
        // The app also records the binding in its own settings.
        assertTrue(prefs().getBoolean("device_bound_to_account", false));
    }

    @Test
    public void incompleteAccountAsksForAllFieldsAndInvalidEmailSendsNothing() throws Exception {
        open();
        prefs().edit().putString("email", "bad").commit();
        // An invalid email shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        prefs().edit().putString("email", "ann@example.com").commit();
        // A valid email with the other fields empty asks for all of them.
        assertTrue(dialogMessage().startsWith("You must fill email, name, surname and password"));
        // Gives any request that was sent anyway time to reach the server before checking that no
        // account was made.
        Thread.sleep(200);
        assertTrue(server.accounts.isEmpty());
    }

    @Test
    public void aliasEditSendsDeviceAlias() throws Exception {
        open();
        ((EditTextPreference) fragment.findPreference("devicealias")).setText("Van");
        // setText saves the alias, which the app sends to the server under this device's ID before
        // it confirms in a dialog.
        waitFor(() -> "Van".equals(server.aliases.get("device-1")));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Device alias set to Van", dialogMessage());
    }
}
