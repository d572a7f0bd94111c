package com.selravik.trackme;

import a2.g_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.h_2;
import androidx.appcompat.widget.i3_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.x_2;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.ui.MessageDialogCallback;

import c5.d_2;

import com.selravik.trackme.receivers.MainReceiver;

import d.f_2;
import d.j_2;
import d.n;
import d.v0_2;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import q4.s_2;

import w0.r_2;
import w0.v_2;
import w0.z_2;

import z1.m_2;

public class SettingsActivity extends n {
    public static String deviceId;
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("TrackMeRestartService");
        intent.setClass(this, MainReceiver.class);
        sendBroadcast(intent);
        finish();
        super.onBackPressed();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        if (savedInstanceState == null) {
            o0_2 fragmentManager = ((x_2) t.c).f;
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.e(R.id.settings, new SettingsFragment(), null, 2);
            transaction.d(false);
        }
        v0_2 actionBar = this.s();
        if (actionBar != null) {
            // Show the home button as "up"
            i3_2 toolbar = (i3_2) actionBar.m;
            int options = toolbar.b;
            actionBar.p = true;
            toolbar.a(options & ~4 | 4);
        }
        deviceId = s_2.k(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends r_2 implements SharedPreferences.OnSharedPreferenceChangeListener {
        public static final int TYPE;
        public final SettingsFragment self = this;

        static {
            TYPE = 0;
        }

        @Override
        public final void C() {
            Objects.requireNonNull(this.X.c()).unregisterOnSharedPreferenceChangeListener(this);
            E = true;
        }

        @Override
        public final void D() {
            E = true;
            Objects.requireNonNull(this.X.c()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void T(String s) {
            z_2 manager = X;
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = N();
            manager.e = true;
            v_2 inflater = new v_2(context, manager);
            XmlResourceParser parser = context.getResources().getXml(com.selravik.trackme.R.xml.root_preferences);
            PreferenceGroup group;
            try {
                group = inflater.c(parser);
            } finally {
                parser.close();
            }
            PreferenceScreen root = (PreferenceScreen) group;
            Preference preference = root;
            preference.j(manager);
            SharedPreferences.Editor editor = manager.d;
            if (editor != null) {
                editor.apply();
            }
            boolean changed = false;
            manager.e = false;
            if (s != null) {
                preference = root.w(s);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(h_2.i("Preference object with key ", s,
                            " is not a PreferenceScreen"));
                }
            }
            PreferenceScreen screen = (PreferenceScreen) preference;
            z_2 currentManager = X;
            PreferenceGroup previous = currentManager.g;
            if (screen != previous) {
                if (previous != null) {
                    previous.m();
                }
                currentManager.g = screen;
                changed = true;
            }
            if (changed && screen != null) {
                Z = true;
                if (a0) {
                    Handler handler = this.c0;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }
            z_2 screenManager = X.g.d;
            (screenManager != null ? screenManager.c() : null).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
            if (s.equals("email") || s.equals("name") || s.equals("surname") || s.equals("password")) {
                String email, name, surname, password;
                email = sharedpreferences.getString("email", null);
                if(s_2.x(email)) {
                    name = sharedpreferences.getString("name", null);
                    surname = sharedpreferences.getString("surname", null);
                    password = sharedpreferences.getString("password", null);
                    if (email != null && name != null && surname != null && password != null) {
                        m_2 queue = d_2.k(this.L().getApplicationContext());
                        JSONObject jsonBody = new JSONObject();
                        try {
                            jsonBody.put("action", "user");
                            jsonBody.put("email", email);
                            jsonBody.put("name", name);
                            jsonBody.put("surname", surname);
                            jsonBody.put("password", password);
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
                        g_2 g = new g_2(jsonBody,
                                new MessageDialogCallback(this, 1),
                                new g0.h_2(13));
                        queue.a(g);
                        Context context = N();
                        context.getSharedPreferences(z_2.a(context), 0).edit()
                                .putBoolean("device_bound_to_account", true).apply();
                    } else {
                        j_2 builder = new j_2(N());
                        builder.f(this.n().getString(com.selravik.trackme.R.string.register_title));
                        builder.d("You must fill email, name, surname and password to register the account");
                        builder.e(android.R.string.ok, null);
                        ((f_2) builder.d_3).c = android.R.drawable.ic_dialog_info;
                        builder.a().show();
                    }
                } else {
                    String deviceid = SettingsActivity.deviceId;
                    Log.e("com.selravik.trackme -> SettingsActivity", "NOT A VALID EMAIL ADDRESS");
                }
                email = sharedpreferences.getString("email", null);
                name = sharedpreferences.getString("name",null);
                surname = sharedpreferences.getString("surname", null);
                password = sharedpreferences.getString("password", null);
                if(email != null && name != null && surname != null && password != null && s_2.x(email)) {
                    m_2 queue = d_2.k(this.L().getApplicationContext());
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("action", "binddevicetouser");
                        jsonBody.put("email", email);
                        String deviceid = SettingsActivity.deviceId;
                        jsonBody.put("deviceid", deviceid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    g_2 g = new g_2(jsonBody,
                            new g0.h_2(11),
                            new g0.h_2(12));
                    queue.a(g);
                    Context context = N();
                    context.getSharedPreferences(z_2.a(context), 0).edit()
                            .putBoolean("device_bound_to_account", true).apply();
                }
            }
            if(s.equals("devicealias")) {
                String devicealias = sharedpreferences.getString("devicealias",null);
                if(devicealias != null && !devicealias.isEmpty()) {
                    m_2 queue = d_2.k(this.L().getApplicationContext());
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("action", "devicealias");
                        jsonBody.put("email", sharedpreferences.getString("email",""));
                        jsonBody.put("devicealias", devicealias);
                        jsonBody.put("deviceid", deviceId);
                    } catch (JSONException e) { e.printStackTrace(); }

                    g_2 g = new g_2(jsonBody,
                            new MessageDialogCallback(this, 0),
                            new g0.h_2(9));
                    queue.a(g);
                }
            }
        }

        @Override
        public final void w(Bundle savedInstanceState) {
            super.w(savedInstanceState);
            r_2 fragment = this.self;
            z_2 manager = fragment.X;
            Preference passwordPreference = null;
            PreferenceGroup screen;
            Preference foundDeviceId;
            if (manager != null && (screen = manager.g) != null) {
                foundDeviceId = screen.w("deviceid");
            } else {
                foundDeviceId = null;
            }
            // The device id is shown read-only
            EditTextPreference deviceIdPreference = (EditTextPreference) foundDeviceId;
            deviceIdPreference.w(deviceId);
            deviceIdPreference.A = true;
            deviceIdPreference.B = true;
            z_2 manager1 = fragment.X;
            if (manager1 != null) {
                PreferenceGroup screen1 = manager1.g;
                if (screen1 != null) {
                    passwordPreference = screen1.w("password");
                }
            }
            ((EditTextPreference) passwordPreference).V = new g0.h_2(10);

        }

        @Override
        public final void z() {
            super.z();
            Objects.requireNonNull(this.X.c()).unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
