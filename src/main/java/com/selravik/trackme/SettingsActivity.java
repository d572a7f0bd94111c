/*
 * Hosts the settings screen and syncs account edits with the server. The activity records the
 * device id in a static field before anything else, then shows a preference fragment that listens
 * for preference changes. When email, name, surname or password change and all four are present
 * with a valid email, the fragment queues a registration request and then a device-binding
 * request. When "devicealias" changes, it queues an alias request. Leaving through Back broadcasts
 * a restart action to MainReceiver before closing.
 */
package com.selravik.trackme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import app.ui.MessageDialogCallback;
import app.ui.SettingsListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selravik.trackme.receivers.MainReceiver;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ServerRequest;
import util.DeviceUtils;
import util.SharedInstances;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Static so the nested fragment can read it without a reference to the activity; it is set at
     * the start of onCreate and read by the fragment's onCreate and change handler.
     */
    public static String deviceId;
    @Override
    public final void onBackPressed() {
        // The intent names MainReceiver explicitly, so the "TrackMeRestartService" action goes
        // only to that receiver. Leaving through the up button in onOptionsItemSelected finishes
        // without this broadcast.
        Intent intent = new Intent();
        intent.setAction("TrackMeRestartService");
        intent.setClass(this, MainReceiver.class);
        sendBroadcast(intent);
        finish();
        super.onBackPressed();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because, when the activity is recreated, super.onCreate
        // restores the fragment and runs its onCreate, which writes this value into the "deviceid"
        // preference.
        deviceId = DeviceUtils.getDeviceId(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager already holds the restored fragment, so adding a new
        // one here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the home button as "up"
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedInstances.loadServerUrl(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        public static final int TYPE;
        public final SettingsFragment self = this;

        static {
            TYPE = 0;
        }

        @Override
        public final void onPause() {
            // Pairs with the registration in onResume, so changes made while the screen is hidden
            // send no requests.
            Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public final void onResume() {
            super.onResume();
            Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(com.selravik.trackme.R.xml.root_preferences, rootKey);
            // Registering here and again in onResume both happen before the first change can
            // arrive; onPause and onDestroy both unregister.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
            // Any one of these four keys triggers the full check, so a request is sent only once
            // all four are filled and the email passes DeviceUtils.isValidEmail.
            if (key.equals("email") || key.equals("name") || key.equals("surname") || key.equals("password")) {
                String email, name, surname, password;
                email = sharedpreferences.getString("email", null);
                if(DeviceUtils.isValidEmail(email)) {
                    name = sharedpreferences.getString("name", null);
                    surname = sharedpreferences.getString("surname", null);
                    password = sharedpreferences.getString("password", null);
                    // getString returns null only for a key that was never stored. A field saved
                    // as an empty string counts as filled here.
                    if (email != null && name != null && surname != null && password != null) {
                        RequestQueue queue = Volley.newRequestQueue(this.requireActivity().getApplicationContext());
                        JSONObject jsonBody = new JSONObject();
                        try {
                            jsonBody.put("action", "user");
                            jsonBody.put("email", email);
                            jsonBody.put("name", name);
                            jsonBody.put("surname", surname);
                            jsonBody.put("password", password);
                            // Prefers the stored "deviceid" preference and falls back to the
                            // static id only when that preference is empty. For example, on first
                            // launch before anything is stored, the body carries
                            // SettingsActivity.deviceId.
                            if(!sharedpreferences.getString("deviceid","").isEmpty()) {
                                jsonBody.put("deviceid", sharedpreferences.getString("deviceid", ""));
                            }
                            else {
                                String deviceid = SettingsActivity.deviceId;
                                jsonBody.put("deviceid", deviceid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ServerRequest request = new ServerRequest(jsonBody,
                                new MessageDialogCallback(this, 1),
                                new SettingsListener(13));
                        queue.add(request);
                        Context context = requireContext();
                        // The flag is written right after the request is queued, without waiting
                        // for the server reply.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("device_bound_to_account", true).apply();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                        builder.setTitle(this.requireActivity().getString(com.selravik.trackme.R.string.register_title));
                        builder.setMessage("You must fill email, name, surname and password to register the account");
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.create().show();
                    }
                } else {
                    String deviceid = SettingsActivity.deviceId;
                    Log.e("com.selravik.trackme -> SettingsActivity", "NOT A VALID EMAIL ADDRESS");
                }
                // The values are read again, so this bind step uses the same inputs as the block
                // above. When those inputs are complete and valid, every change to one of the four
                // keys queues both the "user" request and this "binddevicetouser" request.
                email = sharedpreferences.getString("email", null);
                name = sharedpreferences.getString("name",null);
                surname = sharedpreferences.getString("surname", null);
                password = sharedpreferences.getString("password", null);
                if(email != null && name != null && surname != null && password != null && DeviceUtils.isValidEmail(email)) {
                    RequestQueue queue = Volley.newRequestQueue(this.requireActivity().getApplicationContext());
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("action", "binddevicetouser");
                        jsonBody.put("email", email);
                        String deviceid = SettingsActivity.deviceId;
                        // Unlike the registration body, this body always uses the static id and
                        // never the stored "deviceid" preference.
                        jsonBody.put("deviceid", deviceid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ServerRequest request = new ServerRequest(jsonBody,
                            new SettingsListener(11),
                            new SettingsListener(12));
                    queue.add(request);
                    Context context = requireContext();
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putBoolean("device_bound_to_account", true).apply();
                }
            }
            // This check is separate from the account block, so an alias edit sends only the alias
            // request. A cleared alias sends nothing.
            if(key.equals("devicealias")) {
                String devicealias = sharedpreferences.getString("devicealias",null);
                if(devicealias != null && !devicealias.isEmpty()) {
                    RequestQueue queue = Volley.newRequestQueue(this.requireActivity().getApplicationContext());
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("action", "devicealias");
                        // An unset email is sent as an empty string rather than being left out.
                        jsonBody.put("email", sharedpreferences.getString("email",""));
                        jsonBody.put("devicealias", devicealias);
                        jsonBody.put("deviceid", deviceId);
                    } catch (JSONException e) { e.printStackTrace(); }

                    ServerRequest request = new ServerRequest(jsonBody,
                            new MessageDialogCallback(this, 0),
                            new SettingsListener(9));
                    queue.add(request);
                }
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference screen exists at this point because super.onCreate has already run
            // onCreatePreferences, which inflated root_preferences.
            PreferenceFragmentCompat fragment = this.self;
            PreferenceManager manager = fragment.getPreferenceManager();
            Preference passwordPreference = null;
            PreferenceGroup screen;
            Preference foundDeviceId;
            if (manager != null && (screen = manager.getPreferenceScreen()) != null) {
                foundDeviceId = screen.findPreference("deviceid");
            } else {
                foundDeviceId = null;
            }
            // The device id is shown read-only
            EditTextPreference deviceIdPreference = (EditTextPreference) foundDeviceId;
            deviceIdPreference.setText(deviceId);
            deviceIdPreference.setSingleLineTitle(true);
            PreferenceManager manager1 = fragment.getPreferenceManager();
            if (manager1 != null) {
                PreferenceGroup screen1 = manager1.getPreferenceScreen();
                if (screen1 != null) {
                    passwordPreference = screen1.findPreference("password");
                }
            }
            ((EditTextPreference) passwordPreference).setOnBindEditTextListener(new SettingsListener(10));

        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            // Unregistering again after onPause is harmless and keeps the listener detached once
            // the fragment is gone.
            Objects.requireNonNull(getPreferenceManager().getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
