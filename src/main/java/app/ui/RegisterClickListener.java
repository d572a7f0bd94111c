/*
 * Handles the register dialog's confirm click. It reads the four account fields and rejects an
 * invalid email, or an empty name, surname or password, with a toast. It then stores all five
 * fields, including the device alias, in the shared preferences and posts a "user" action to the
 * server through a new Volley queue. The answer goes to ResponseHandler kind 1, which sets the
 * status and marks the device bound; failures go to SettingsListener kind 13.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.selravik.trackme.TrackMe;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ServerRequest;
import util.DeviceUtils;

/**
 * The register dialog's button: checks the fields as settings does, saves them and registers the
 * account on the server.
 */
public final class RegisterClickListener implements DialogInterface.OnClickListener {
    public final TrackMe activity;
    public final EditText email;
    public final EditText name;
    public final EditText surname;
    public final EditText password;
    public final EditText deviceAlias;
    public final SharedPreferences sharedPreferences;

    public RegisterClickListener(TrackMe activity, EditText email, EditText name, EditText surname, EditText password,
                                 EditText deviceAlias, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.email = email;
        this.name = name;
        this.surname = surname;
        this.password = password;
        this.deviceAlias = deviceAlias;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String email = this.email.getText().toString();
        String name = this.name.getText().toString();
        String surname = this.surname.getText().toString();
        String password = this.password.getText().toString();
        // Email is checked first, so an invalid email shows only that message, even when other
        // fields are empty too.
        if (!DeviceUtils.isValidEmail(email)) {
            Log.e("com.example.trackme -> TrackMe", "NOT A VALID EMAIL ADDRESS");
            Toast.makeText(this.activity, "NOT A VALID EMAIL ADDRESS", Toast.LENGTH_LONG).show();
            return;
        }
        if (name.isEmpty() || surname.isEmpty() || password.isEmpty()) {
            Toast.makeText(this.activity, "You must fill email, name, surname and password to register the account", Toast.LENGTH_LONG).show();
            return;
        }
        // The preferences are written with apply before the request, so they stay even when the
        // server later refuses or fails. The device alias is saved here but not put in the request
        // body.
        this.sharedPreferences.edit().putString("email", email).putString("name", name).putString("surname", surname)
                .putString("password", password).putString("devicealias", this.deviceAlias.getText().toString()).apply();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("action", "user");
            jsonBody.put("email", email);
            jsonBody.put("name", name);
            jsonBody.put("surname", surname);
            jsonBody.put("password", password);
            jsonBody.put("deviceid", TrackMe.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Volley.newRequestQueue(this.activity).add(new ServerRequest(jsonBody,
                new ResponseHandler(this.activity, this.sharedPreferences, 1), new SettingsListener(13)));
    }
}
