/*
 * One class serves three settings roles by kind. As a success listener it logs the binding answer.
 * As an error listener it logs which request failed. As a bind listener it masks a password
 * preference field.
 */
package app.ui;

import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The settings' answers: 11 the device bound to the account; errors of 9 the alias, 12 the
 * binding, 13 the account. Kind 10 masks the password field.
 */
public final class SettingsListener implements Response.Listener<JSONObject>, Response.ErrorListener, EditTextPreference.OnBindEditTextListener {
    public final int kind;

    public SettingsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("com.selravik.trackme -> SettingsActivity", "Device bound to account: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 9 names the alias and 12 the binding; every other kind, such as 13 from registration,
        // logs as account.
        String what = this.kind == 9 ? "device alias" : this.kind == 12 ? "binding device to account" : "account";
        Log.e("com.selravik.trackme -> SettingsActivity", "Error sending " + what + ": " + error);
    }

    @Override
    public void onBindEditText(EditText editText) {
        // The class and variation flags are ORed, as InputType requires, so the typed text shows
        // as dots.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
