/*
 * Volley success listener that turns a JSON answer into a dialog inside the settings fragment.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.selravik.trackme.R;
import com.selravik.trackme.SettingsActivity;

import org.json.JSONObject;

/**
 * Shows the server's answer in a dialog: kind 0 to the device alias, kind 1 to the account.
 */
public final class MessageDialogCallback implements Response.Listener<JSONObject> {
    public final SettingsActivity.SettingsFragment fragment;
    public final int kind;

    public MessageDialogCallback(SettingsActivity.SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Kind 0 uses the device alias title and any other kind the register title. optString
        // gives an empty message when the answer has no "message" key. The OK button has no
        // listener, so it only closes the dialog. requireContext throws if the fragment is
        // detached when the answer arrives.
        new AlertDialog.Builder(this.fragment.requireContext())
                .setTitle(this.kind == 0 ? R.string.device_alias_title : R.string.register_title)
                .setMessage(response.optString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }
}
