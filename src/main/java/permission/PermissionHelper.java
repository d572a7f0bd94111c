/*
 * Checks each listed permission against the activity and asks in a single request for the ones
 * still missing, keeping their listed order.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
    public final Activity context;
    public final String[] permissions;

    public PermissionHelper(Activity context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * Asks for the permissions not granted yet, with request code 101.
     */
    public void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this.context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // The activity's onRequestPermissionsResult receives code 101 for this request; an empty
        // list of missing permissions is still passed on.
        ActivityCompat.requestPermissions(this.context, missing.toArray(new String[0]), 101);
    }
}
