/*
 * Runs the app's main screen. On creation it requires a network connection and, on FYT platforms,
 * checks the launch white list. Once every required permission is held, it logs in or shows a
 * registration dialog, asks for GPS, and sets up an osmdroid map with its buttons. The device id,
 * map objects and last coordinates sit in public static fields shared by every instance. The
 * osmdroid configuration is saved to the default shared preferences in onPause and loaded back in
 * onResume. Permission results feed into the same login, GPS and map sequence that onCreate runs
 * when everything is already granted.
 */
package com.selravik.trackme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.selravik.trackme.receivers.GpsReceiver;
import com.selravik.trackme.receivers.MainReceiver;
import com.selravik.trackme.services.TrackMeService;

import callbacks.ErrorHandler;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.xmlpull.v1.XmlPullParserException;

import state.FytState;

import util.DeviceUtils;
import util.SharedInstances;

import app.ui.CancelClickListener;
import app.ui.DialogDismissListener;
import app.ui.MainViewClickListener;
import app.ui.RegisterClickListener;
import app.ui.ResponseHandler;
import app.ui.TrackMeDialogClickListener;
import app.ui.EmptyTextWatcher;

import permission.PermissionHelper;

import app.whitelister.WhitelistInstaller;

import requests.ServerRequest;
import requests.VersionCheckRequest;

public class TrackMe extends AppCompatActivity {

    public static Overlay mapOverlays;
    /**
     * Assigned in onCreate before loginOrRegister can run, so the login request can fall back to
     * it when no "deviceid" preference is stored.
     */
    public static String deviceId;
    public static IMapController mapController;
    public static MapView mapView;
    /**
     * Static and starting at 0.0, so until some code assigns latitude and longitude,
     * initMapAndButtons centres the map at 0,0.
     */
    public static double accuracy = 0.0d;
    public static double latitude = 0.0d;
    public static double longitude = 0.0d;
    /**
     * Read by onResume and initMapAndButtons to skip a version check; nothing in this class sets
     * it.
     */
    public static boolean updateChecked = false;
    public static String statusMessage;

    /**
     * Registered at the very start of onCreate and unregistered in onDestroy, so the pair always
     * matches even when onCreate returns early.
     */
    public GpsReceiver gpsReceiver;
    public IntentFilter gpsFilter;
    public PermissionHelper permissionHelper;
    /**
     * Tracks the latest focus state from onWindowFocusChanged.
     */
    public boolean windowFocused;
    public Button minimizeButton;
    public Button settingsButton;
    /**
     * Points back at this same activity; set in onCreate only on the path that reaches the layout.
     */
    public TrackMe activity;
    /**
     * Treated as all-or-nothing: onCreate and initMapAndButtons proceed only when every entry here
     * is granted, and a single missing one leads to a request or to process exit.
     */
    public final String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.SEND_SMS",
            "android.permission.FOREGROUND_SERVICE"};

    /**
     * Sends the task to the background before the default back handling runs.
     */
    @Override
    public final void onBackPressed() {
        moveTaskToBack(true);
        super.onBackPressed();
    }

    /**
     * Early exits come first. With no network it stops a running TrackMeService and finishes. On
     * an FYT unit without a white list entry it shows a dialog and returns before any layout is
     * set. Only the remaining path loads the map configuration, builds the UI and enables
     * MainReceiver.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        this.gpsReceiver = new GpsReceiver(2, this);
        this.gpsFilter = new IntentFilter();
        this.gpsFilter.addAction("GPSCOORDS");
        // Listens for broadcasts with action "GPSCOORDS"; this is done before super.onCreate so it
        // is registered on every path, including the early returns.
        registerReceiver(this.gpsReceiver, new IntentFilter(this.gpsFilter));
        super.onCreate(bundle);
        if (!DeviceUtils.isNetworkAvailable(getApplication())) {
            Toast.makeText(this, getString(R.string.this_application_is_only_available_if_the_unit_has_an_active_network_connection), Toast.LENGTH_LONG).show();
            Log.e("com.example.trackme -> TrackMe", getString(R.string.application_not_available_because_lack_of_active_network_connection));
            // Asks the running service to stop through a foreground-service start carrying the
            // "stop" action, because the activity is about to finish without a network.
            if (TrackMeService.isRunning) {
                Intent intent = new Intent(this, TrackMeService.class);
                intent.setAction("stop");
                startForegroundService(intent);
            }
            finish();
            return;
        }
        // Runs only after the network check passes, so an offline start never loads the server
        // URL.
        SharedInstances.loadServerUrl(this);
        Log.i("com.example.trackme -> TrackMe", "Device: ".concat(DeviceUtils.getSystemProperty("ro.product.device")));
        Log.i("com.example.trackme -> TrackMe", "Device name: ".concat(DeviceUtils.getSystemProperty("ro.product.name")));
        Log.i("com.example.trackme -> TrackMe", "Device model: ".concat(DeviceUtils.getSystemProperty("ro.product.model")));
        DeviceUtils.getSystemProperty("ro.fyt.platform");
        // A non-empty "ro.fyt.platform" system property is taken to mean an FYT unit; every white
        // list step below applies only then.
        if (!DeviceUtils.getSystemProperty("ro.fyt.platform").equals("")) {
            FytState.isFytPlatform = true;
            Log.i("com.example.trackme -> TrackMe", "This is a FYT based platform: ".concat(DeviceUtils.getSystemProperty("ro.fyt.platform")));
            // Tries three locations of "which su" in turn. The flag becomes true once an exec call
            // returns without throwing; the started process's output and exit status are not read
            // here.
            boolean isRooted = false;
            try {
                Runtime.getRuntime().exec("/system/xbin/which su");
                isRooted = true;
            } catch (Exception ignored) {
            }
            if (!isRooted) {
                try {
                    Runtime.getRuntime().exec("/system/bin/which su");
                    isRooted = true;
                } catch (Exception ignored) {
                }
                if (!isRooted) {
                    try {
                        Runtime.getRuntime().exec("which su");
                        isRooted = true;
                    } catch (Exception ignored) {
                    }
                }
            }
            if (isRooted) {
                Log.i("com.example.trackme -> TrackMe", "FYT Device is rooted");
                try {
                    // The launch white list file is looked for at /oem/app/pwctl_config.xml; if it
                    // is missing, only a warning is logged and isWhitelisted stays false.
                    File launchWhiteListFile = new File("/oem/app/", "pwctl_config.xml");
                    if (launchWhiteListFile.exists()) {
                        Log.i("com.example.trackme -> TrackMe", "LaunchWhiteList file exists");
                        try {
                            FileInputStream fileInputStream = new FileInputStream(launchWhiteListFile);
                            byte[] buffer = new byte[1024];
                            StringBuilder content = new StringBuilder();
                            // Reads in 1024-byte chunks but searches the whole accumulated text
                            // each time, so a package name split across two reads is still found.
                            // The loop stops at the first match or at end of file.
                            while (true) {
                                int read = fileInputStream.read(buffer);
                                if (-1 == read) {
                                    break;
                                } else if (content.append(new String(buffer, 0, read)).indexOf("com.example.trackme") >= 0) {
                                    FytState.isWhitelisted = true;
                                    break;
                                }
                            }
                            fileInputStream.close();
                            // Writability is only logged; the file is never written here.
                            if (launchWhiteListFile.canWrite()) {
                                Log.i("com.example.trackme -> TrackMe", "LaunchWhiteList file is writable");
                            } else {
                                Log.w("com.example.trackme -> TrackMe", "LaunchWhiteList file is read-only");
                            }
                        } catch (FileNotFoundException e) {
                            Log.e("com.example.trackme -> TrackMe", e.getMessage());
                            e.printStackTrace();
                        }
                        if (FytState.isWhitelisted) {
                            Log.i("com.example.trackme -> TrackMe", "'com.example.trackme' is present in LaunchWhiteList file");
                        } else {
                            Log.w("com.example.trackme -> TrackMe", "'com.example.trackme' is not present in LaunchWhiteList file");
                            Log.w("com.example.trackme -> TrackMe", "*** WARNING *** The TrackMe service will not work (ON BOOT COMPLETED) as this is a FYT based unit, you must add a line for 'com.example.trackme' in the LaunchWhiteList");
                            Log.i("com.example.trackme -> TrackMe", "As this is a FYT based unit, I will create a ZIP file containing the patch to add me to the Launch White List, in case you want to do it !");
                            // When the package is absent from the white list, a ZIP with the patch
                            // is prepared through WhitelistInstaller. An XmlPullParserException is
                            // logged and startup continues.
                            try {
                                WhitelistInstaller.installPwctlConfig(this);
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                Log.e("com.example.trackme -> TrackMe", "Can't prepare ZIP file " + e.getMessage());
                            }
                        }
                    } else {
                        Log.w("com.example.trackme -> TrackMe", "LaunchWhiteList file not found");
                    }
                } catch (Exception e) {
                    Log.e("com.example.trackme -> TrackMe", e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // On an unrooted FYT unit the file is not read at all, so isWhitelisted keeps its
                // current value and the ZIP is prepared unconditionally.
                Log.i("com.example.trackme -> TrackMe", "This device is NOT rooted");
                Log.i("com.example.trackme -> TrackMe", "As this is a FYT based unit, I will create a ZIP file containing the patch to add me to the Launch White List, in case you want to do it !");
                try {
                    WhitelistInstaller.installPwctlConfig(this);
                } catch (XmlPullParserException e) {
                    Log.e("com.example.trackme -> TrackMe", e.getMessage());
                    e.printStackTrace();
                    Log.e("com.example.trackme -> TrackMe", "Can't prepare ZIP file " + e.getMessage());
                }
            }
            // On an FYT unit that is not white listed, start on boot is switched off in the
            // default preferences. A dialog then offers the ZIP download, and onCreate returns
            // with no layout, permission check or login.
            if (FytState.isFytPlatform && !FytState.isWhitelisted) {
                getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE).edit().putBoolean("start_on_boot", false).apply();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.special_action_for_FYT_based_units_text));
                builder.setMessage(getString(R.string.FYT_platform_not_whitelisted_app_msg).replace("%s", "com.example.trackme"));
                builder.setPositiveButton(R.string.download_zip_file, new TrackMeDialogClickListener(this, 1));
                DialogDismissListener dialogDismissListener = new DialogDismissListener(1);
                builder.setNegativeButton(android.R.string.cancel, dialogDismissListener);
                builder.create().show();
                return;
            }
        }
        Context applicationContext = getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        // Loads osmdroid's settings from the same default preferences that onPause saves to; this
        // must precede setContentView so the map view is created with them.
        Configuration.getInstance().load(applicationContext, sharedPreferences);
        sharedPreferences.getBoolean("start_on_boot", true);
        Configuration.getInstance().setUserAgentValue("com.example.trackme");
        setContentView(R.layout.activity_trackme);
        // Set before loginOrRegister is reachable, both here and through
        // onRequestPermissionsResult, so the login fallback never reads a null id.
        deviceId = DeviceUtils.getDeviceId(this);
        this.activity = this;
        this.minimizeButton = findViewById(R.id.minimizeButton);
        this.settingsButton = findViewById(R.id.settingsButton);
        // The helper keeps this activity as its context and the permission list; initMapAndButtons
        // later re-reads both from it.
        this.permissionHelper = new PermissionHelper(this, this.requiredPermissions);
        boolean allGranted = true;
        for (String permission : this.requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this.permissionHelper.context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // With everything granted, login or registration, the GPS prompt and the map start in this
        // order. Otherwise the request is made and onRequestPermissionsResult continues the same
        // sequence.
        if (allGranted) {
            loginOrRegister();
            promptEnableGps();
            try {
                initMapAndButtons();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted map setup is rethrown unchecked, ending onCreate with an
                // exception.
                throw new RuntimeException(e);
            }
        } else {
            this.permissionHelper.requestMissingPermissions();
        }
        // Enables MainReceiver without killing the app; only reached on the paths that did not
        // return early.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, MainReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public final void onDestroy() {
        // Sends an explicit "TrackMeRestartService" broadcast to MainReceiver before unregistering
        // the GPS receiver and finishing teardown.
        Intent intent = new Intent();
        intent.setAction("TrackMeRestartService");
        intent.setClass(this, MainReceiver.class);
        sendBroadcast(intent);
        unregisterReceiver(this.gpsReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        // Persists osmdroid's configuration to the default preferences so onResume can load it
        // back.
        Configuration.getInstance().save(this, sharedPreferences);
        // The map is null until initMapAndButtons has run, for example while permissions are still
        // pending.
        if (mapView != null) {
            DefaultOverlayManager overlayManager = (DefaultOverlayManager) mapView.getOverlayManager();
            TilesOverlay tilesOverlay = overlayManager.getTilesOverlay();
            // Walks every overlay of the map
            Iterator<Overlay> it = overlayManager.overlaysReversed().iterator();
            while (it.hasNext()) {
                it.next().getClass();
            }
        }
        super.onPause();
    }

    /**
     * Only request code 101 is examined. It stops at the first denied permission and asks again
     * only if the system says a rationale should be shown. For any other request code, granted
     * stays true and the login, GPS and map sequence runs.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        if (requestCode == 101) {
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    Activity permissionActivity = this.permissionHelper.context;
                    String permission = permissions[index];
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Asks again only when a rationale should be shown for the denied permission
                    boolean showRationale;
                    // Below Android 13, POST_NOTIFICATIONS is treated as needing no rationale;
                    // every other case asks shouldShowRequestPermissionRationale, the same call in
                    // all three version branches.
                    if (sdkInt < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                        showRationale = false;
                    } else if (sdkInt >= Build.VERSION_CODES.S_V2) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(permissionActivity, permission);
                    } else if (sdkInt == Build.VERSION_CODES.S) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(permissionActivity, permission);
                    } else {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(permissionActivity, permission);
                    }
                    if (showRationale) {
                        this.permissionHelper.requestMissingPermissions();
                    }
                    // One denial is enough to block the sequence below, so the remaining results
                    // are not checked.
                    break;
                }
            }
        }
        // Runs the same login, GPS prompt and map setup as onCreate's granted path;
        // initMapAndButtons re-checks every permission and exits the process if any is still
        // missing.
        if (granted) {
            Log.d("TAG", "Permission granted");
            loginOrRegister();
            promptEnableGps();
            try {
                initMapAndButtons();
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        // Reloads the osmdroid configuration saved in onPause before the map resumes drawing.
        Configuration.getInstance().load(this, sharedPreferences);
        if (mapView != null) {
            DefaultOverlayManager overlayManager = (DefaultOverlayManager) mapView.getOverlayManager();
            TilesOverlay tilesOverlay = overlayManager.getTilesOverlay();
            // Walks every overlay of the map
            Iterator<Overlay> it = overlayManager.overlaysReversed().iterator();
            while (it.hasNext()) {
                it.next().getClass();
            }
        }
        ImageView imageView = findViewById(R.id.updateView);
        // Checks for an update only when online, not yet checked and the update icon exists in the
        // current layout. The icon is missing when onCreate returned before setContentView.
        if (DeviceUtils.isNetworkAvailable(getApplication()) && !updateChecked && imageView != null) {
            checkForUpdate(this, imageView);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.windowFocused = hasFocus;
    }

    /**
     * Creates a new Volley queue on each call and queues a version check; ResponseHandler receives
     * the icon to update and ErrorHandler handles failures. Exceptions thrown while queuing are
     * logged, not rethrown.
     */
    public final void checkForUpdate(Context context, ImageView imageView) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            Log.i("com.example.trackme -> TrackMe", "Checking for new version !");
            requestQueue.add(new VersionCheckRequest(new ResponseHandler(this, imageView, 0), new ErrorHandler(14)));
        } catch (Exception e) {
            e.getStackTrace();
            Log.e("com.example.trackme -> TrackMe", "Error checking for new version: " + e.getMessage());
        }
    }

    public final void promptEnableGps() {
        // Asks only when the "gps" location provider is off. The dialog cannot be cancelled, so
        // the user must answer Yes or No.
        if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.your_gps_seems_to_be_disabled_do_you_want_to_enable_it));
            builder.setCancelable(false);
            TrackMeDialogClickListener trackMeDialogClickListener = new TrackMeDialogClickListener(this, 0);
            builder.setPositiveButton("Yes", trackMeDialogClickListener);
            DialogDismissListener dialogDismissListener = new DialogDismissListener(0);
            builder.setNegativeButton("No", dialogDismissListener);
            builder.create().show();
        }
    }

    /**
     * First sends the user to the battery optimization exemption screen if the app is not exempt.
     * Then it re-checks every required permission: if all are held it sets up the map, buttons,
     * update check and session; otherwise it closes all activities and exits the process.
     */
    public final void initMapAndButtons() throws InterruptedException {
        Intent intent = new Intent();
        String packageName = getPackageName();
        if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            // The request targets this app through a "package:" URI built from its own package
            // name.
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
        String[] permissions = this.permissionHelper.permissions;
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this.permissionHelper.context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            mapView = findViewById(R.id.map);
            mapView.setVisibility(View.VISIBLE);
            mapView.setUseDataConnection(true);
            mapView.setTileSource(TileSourceFactory.MAPNIK);
            mapController = mapView.getController();
            // Centres on the static latitude and longitude at zoom 15.5; with the defaults of 0.0
            // that is 0,0.
            mapController.setZoom(15.5);
            GeoPoint geoPoint = new GeoPoint(latitude, longitude);
            IMapController mapController2 = mapController;
            mapController2.setCenter(geoPoint);
            this.minimizeButton.setVisibility(View.VISIBLE);
            // Both buttons share MainViewClickListener; the second argument, 0 or 1, tells the
            // listener which button it serves.
            this.minimizeButton.setOnClickListener(new MainViewClickListener(this, 0));
            this.settingsButton.setVisibility(View.VISIBLE);
            this.settingsButton.setOnClickListener(new MainViewClickListener(this, 1));
            ImageView imageView = findViewById(R.id.updateView);
            // Unlike onResume, this call does not null-check the icon before passing it on.
            if (DeviceUtils.isNetworkAvailable(getApplication()) && !updateChecked) {
                checkForUpdate(this, imageView);
            }
            SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
            String email = sharedPreferences.getString("email", null);
            String password = sharedPreferences.getString("password", null);
            // A session starts only when both the stored email and password are non-empty; a null
            // or empty value in either skips it.
            if (email != null && !email.isEmpty() && password != null && !password.isEmpty()) {
                DeviceUtils.startSession(this);
            }
            return;
        }
        // Reached only when some required permission is still missing; finishAffinity closes the
        // task's activities and System.exit(0) ends the process.
        finishAffinity();
        System.exit(0);
    }

    /**
     * With a non-empty stored email and password, it sends a login request to the server.
     * Otherwise it shows a registration dialog prefilled from the stored preferences, and
     * RegisterClickListener handles the submit.
     */
    public final void loginOrRegister() {
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        String email = sharedPreferences.getString("email", null);
        String password = sharedPreferences.getString("password", null);
        if (email != null && !email.isEmpty() && password != null && !password.isEmpty()) {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "login");
                jsonObject.put("email", email);
                jsonObject.put("password", password);
                // Prefers a stored non-empty "deviceid" and falls back to the static deviceId;
                // "devicealias" below also falls back to deviceId, not to a product name.
                if (!sharedPreferences.getString("deviceid", "").isEmpty()) {
                    jsonObject.put("deviceid", sharedPreferences.getString("deviceid", ""));
                } else {
                    jsonObject.put("deviceid", deviceId);
                }
                if (!sharedPreferences.getString("devicealias", "").isEmpty()) {
                    jsonObject.put("devicealias", sharedPreferences.getString("devicealias", ""));
                } else {
                    jsonObject.put("devicealias", deviceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // ResponseHandler with mode 1 receives the login reply and the preferences;
            // ErrorHandler with code 15 handles network errors.
            requestQueue.add(new ServerRequest(jsonObject, new ResponseHandler(this, sharedPreferences, 1), new ErrorHandler(15)));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.user_register_dialogbox_layout, null);
            builder.setTitle(getString(R.string.register_title));
            builder.setMessage(getString(R.string.please_register_msg));
            EditText emailText = dialogView.findViewById(R.id.alert_dialog_email);
            sharedPreferences.getString("email", "");
            // Fields are prefilled only from non-empty stored values, so a previous partial
            // registration is not lost.
            if (!sharedPreferences.getString("email", "").isEmpty()) {
                emailText.setText(sharedPreferences.getString("email", ""));
            }
            emailText.addTextChangedListener(new EmptyTextWatcher());
            EditText firstNameText = dialogView.findViewById(R.id.alert_dialog_firstname);
            EditText lastNameText = dialogView.findViewById(R.id.alert_dialog_lastname);
            EditText passwordText = dialogView.findViewById(R.id.alert_dialog_password);
            sharedPreferences.getString("password", "");
            if (!sharedPreferences.getString("password", "").isEmpty()) {
                passwordText.setText(sharedPreferences.getString("password", ""));
            }
            EditText phoneNumberText = dialogView.findViewById(R.id.alert_dialog_phonenumber);
            sharedPreferences.getString("phonenumber", "");
            if (!sharedPreferences.getString("phonenumber", "").isEmpty()) {
                phoneNumberText.setText(sharedPreferences.getString("phonenumber", ""));
            }
            EditText deviceAliasText = dialogView.findViewById(R.id.alert_dialog_devicealias);
            sharedPreferences.getString("devicealias", "");
            if (!sharedPreferences.getString("devicealias", "").isEmpty()) {
                deviceAliasText.setText(sharedPreferences.getString("devicealias", ""));
            } else {
                int nameLength = DeviceUtils.getSystemProperty("ro.product.name").length();
                // With no stored alias, the product name is capped at 29 characters: a
                // 35-character name keeps its first 29, a 10-character name stays whole, and an
                // empty one leaves the field empty.
                deviceAliasText.setText(DeviceUtils.getSystemProperty("ro.product.name").substring(0, nameLength <= 29 ? nameLength : 29));
            }
            builder.setView(dialogView);
            String registerTitle = getString(R.string.register_title);
            // The listener gets every input field and the preferences, so reading and saving the
            // entered values happens there.
            RegisterClickListener registerClickListener = new RegisterClickListener(this, emailText, firstNameText, lastNameText, passwordText, deviceAliasText, sharedPreferences);
            builder.setPositiveButton(registerTitle, registerClickListener);
            // Cancel is handled by CancelClickListener with code 1 and this activity.
            builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(1, this));
            builder.create().show();
        }
    }
}
