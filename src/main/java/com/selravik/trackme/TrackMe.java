package com.selravik.trackme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selravik.trackme.receivers.MainReceiver;
import com.selravik.trackme.services.TrackMeService;

import d.g0_2;
import d.j_2;
import d.n;

import callbacks.ErrorHandler;

import h5.c_2;
import h5.g_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.views.MapView;
import org.xmlpull.v1.XmlPullParserException;

import state.FytState;

import util.DeviceUtils;

import app.ui.DialogDismissListener;
import app.ui.MainViewClickListener;
import app.ui.RegisterClickListener;
import app.ui.ResponseHandler;
import app.ui.TrackMeDialogClickListener;
import app.ui.EmptyTextWatcher;

import w0.z_2;

import permission.PermissionHelper;

import app.whitelister.WhitelistInstaller;

import y4.b_2;

import z1.m_2;

import network.RequestQueues;

import requests.LoginRequest;
import requests.VersionCheckRequest;

public class TrackMe extends n {

    public static c_2 mapOverlays;
    public static String deviceId;
    public static b_2 mapController;
    public static MapView mapView;
    public static double accuracy = 0.0d;
    public static double latitude = 0.0d;
    public static double longitude = 0.0d;
    public static boolean updateChecked = false;
    public static String statusMessage;

    public g0_2 gpsReceiver;
    public IntentFilter gpsFilter;
    public PermissionHelper permissionHelper;
    public boolean windowFocused;
    public Button minimizeButton;
    public Button settingsButton;
    public TrackMe activity;
    public final String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.SEND_SMS",
            "android.permission.FOREGROUND_SERVICE"};

    @Override
    public final void onBackPressed() {
        this.activity.moveTaskToBack(true);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        this.gpsReceiver = new g0_2(2, this);
        this.gpsFilter = new IntentFilter();
        this.gpsFilter.addAction("GPSCOORDS");
        registerReceiver(this.gpsReceiver, new IntentFilter(this.gpsFilter));
        super.onCreate(bundle);
        if (!DeviceUtils.isNetworkAvailable(getApplication())) {
            Toast.makeText(this, getString(R.string.this_application_is_only_available_if_the_unit_has_an_active_network_connection), 1).show();
            Log.e("com.example.trackme -> TrackMe", getString(R.string.application_not_available_because_lack_of_active_network_connection));
            if (TrackMeService.i) {
                Intent intent = new Intent(this, TrackMeService.class);
                intent.setAction("stop");
                startForegroundService(intent);
            }
            finish();
        }
        Log.i("com.example.trackme -> TrackMe", "Device: ".concat(DeviceUtils.getSystemProperty("ro.product.device")));
        Log.i("com.example.trackme -> TrackMe", "Device name: ".concat(DeviceUtils.getSystemProperty("ro.product.name")));
        Log.i("com.example.trackme -> TrackMe", "Device model: ".concat(DeviceUtils.getSystemProperty("ro.product.model")));
        DeviceUtils.getSystemProperty("ro.fyt.platform");
        if (!DeviceUtils.getSystemProperty("ro.fyt.platform").equals("")) {
            FytState.isFytPlatform = true;
            Log.i("com.example.trackme -> TrackMe", "This is a FYT based platform: ".concat(DeviceUtils.getSystemProperty("ro.fyt.platform")));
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
                    File launchWhiteListFile = new File("/oem/app/", "pwctl_config.xml");
                    if (launchWhiteListFile.exists()) {
                        Log.i("com.example.trackme -> TrackMe", "LaunchWhiteList file exists");
                        try {
                            FileInputStream fileInputStream = new FileInputStream(launchWhiteListFile);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = fileInputStream.read(buffer);
                                if (-1 == read) {
                                    break;
                                } else if (new String(buffer, 0, read).contains("com.example.trackme")) {
                                    FytState.isWhitelisted = true;
                                    break;
                                }
                            }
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
                            try {
                                WhitelistInstaller.installPwctlConfig(this);
                            } catch (XmlPullParserException e5) {
                                e5.printStackTrace();
                                Log.e("com.example.trackme -> TrackMe", "Can't prepare ZIP file " + e5.getMessage());
                            }
                        }
                    } else {
                        Log.w("com.example.trackme -> TrackMe", "LaunchWhiteList file not found");
                    }
                } catch (Exception e9) {
                    Log.e("com.example.trackme -> TrackMe", e9.getMessage());
                    e9.printStackTrace();
                }
            } else {
                Log.i("com.example.trackme -> TrackMe", "This device is NOT rooted");
                Log.i("com.example.trackme -> TrackMe", "As this is a FYT based unit, I will create a ZIP file containing the patch to add me to the Launch White List, in case you want to do it !");
                try {
                    WhitelistInstaller.installPwctlConfig(this);
                } catch (XmlPullParserException e10) {
                    Log.e("com.example.trackme -> TrackMe", e10.getMessage());
                    e10.printStackTrace();
                    Log.e("com.example.trackme -> TrackMe", "Can't prepare ZIP file " + e10.getMessage());
                }
            }
            if (FytState.isFytPlatform && !FytState.isWhitelisted) {
                getSharedPreferences(z_2.a(this), 0).edit().putBoolean("start_on_boot", false).apply();
                j_2 builder = new j_2(this);
                builder.f(getString(R.string.special_action_for_FYT_based_units_text));
                builder.d(getString(R.string.FYT_platform_not_whitelisted_app_msg).replace("%s", "com.example.trackme"));
                builder.e(R.string.download_zip_file, new TrackMeDialogClickListener(this, 1));
                DialogDismissListener dialogDismissListener = new DialogDismissListener(1);
                d.f_2 params = (d.f_2) builder.d_3;
                params.j = params.a.getText(android.R.string.cancel);
                params.k = dialogDismissListener;
                builder.a().show();
                return;
            }
        }
        Context applicationContext = getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences(z_2.a(this), 0);
        z4.a_2.p().i(applicationContext, sharedPreferences);
        sharedPreferences.getBoolean("start_on_boot", true);
        z4.a_2.p().g = "com.example.trackme";
        setContentView(R.layout.activity_trackme);
        deviceId = DeviceUtils.getDeviceId(this);
        this.activity = this;
        this.minimizeButton = findViewById(R.id.minimizeButton);
        this.settingsButton = findViewById(R.id.settingsButton);
        this.permissionHelper = new PermissionHelper(this, this.requiredPermissions);
        boolean allGranted = true;
        for (String permission : this.requiredPermissions) {
            if (e3.a_2.l((Context) this.permissionHelper.context, permission) != 0) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            loginOrRegister();
            promptEnableGps();
            try {
                initMapAndButtons();
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            this.permissionHelper.requestMissingPermissions();
        }
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, MainReceiver.class), 1, 1);
    }

    @Override
    public final void onDestroy() {
        Intent intent = new Intent();
        intent.setAction("TrackMeRestartService");
        intent.setClass(this, MainReceiver.class);
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        SharedPreferences sharedPreferences = getSharedPreferences(z_2.a(this), 0);
        z4.a_2.p().j(sharedPreferences);
        if (mapView != null) {
            h5.b_2 overlayManager = (h5.b_2) mapView.getOverlayManager();
            g_2 tilesOverlay = overlayManager.c;
            // Walks every overlay of the map
            Iterator it = new h5.a_2(overlayManager).iterator();
            while (it.hasNext()) {
                ((h5.d_2) it.next()).getClass();
            }
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        boolean granted = true;
        if (i == 101) {
            for (int index = 0; index < iArr.length; index++) {
                if (iArr[index] != 0) {
                    granted = false;
                    n permissionActivity = (n) (Context) this.permissionHelper.context;
                    String permission = strArr[index];
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Asks again only when a rationale should be shown for the denied permission
                    boolean showRationale;
                    if (sdkInt < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                        showRationale = false;
                    } else if (sdkInt >= 32) {
                        showRationale = v.c_2.a(permissionActivity, permission);
                    } else if (sdkInt == 31) {
                        showRationale = v.b_2.b(permissionActivity, permission);
                    } else {
                        showRationale = v.a_2.c(permissionActivity, permission);
                    }
                    if (showRationale) {
                        this.permissionHelper.requestMissingPermissions();
                    }
                    break;
                }
            }
        }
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
        SharedPreferences sharedPreferences = getSharedPreferences(z_2.a(this), 0);
        z4.a_2.p().i(this, sharedPreferences);
        if (mapView != null) {
            h5.b_2 overlayManager = (h5.b_2) mapView.getOverlayManager();
            g_2 tilesOverlay = overlayManager.c;
            // Walks every overlay of the map
            Iterator it = new h5.a_2(overlayManager).iterator();
            while (it.hasNext()) {
                ((h5.d_2) it.next()).getClass();
            }
        }
        ImageView imageView = findViewById(R.id.updateView);
        if (DeviceUtils.isNetworkAvailable(getApplication()) && !updateChecked && imageView != null) {
            checkForUpdate(this, imageView);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        this.windowFocused = z;
    }

    public final void checkForUpdate(Context context, ImageView imageView) {
        try {
            m_2 newRequestQueue = RequestQueues.newRequestQueue(context);
            Log.i("com.example.trackme -> TrackMe", "Checking for new version !");
            newRequestQueue.a(new VersionCheckRequest(new ResponseHandler(this, imageView, 0), new ErrorHandler(14)));
        } catch (Exception e) {
            e.getStackTrace();
            Log.e("com.example.trackme -> TrackMe", "Error checking for new version: " + e.getMessage());
        }
    }

    public final void promptEnableGps() {
        if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps")) {
            j_2 builder = new j_2(this);
            builder.d(getString(R.string.your_gps_seems_to_be_disabled_do_you_want_to_enable_it));
            ((d.f_2) builder.d_3).l = false;
            TrackMeDialogClickListener trackMeDialogClickListener = new TrackMeDialogClickListener(this, 0);
            d.f_2 dialogParams = (d.f_2) builder.d_3;
            dialogParams.h = "Yes";
            dialogParams.i = trackMeDialogClickListener;
            DialogDismissListener dialogDismissListener = new DialogDismissListener(0);
            d.f_2 dialogParams2 = (d.f_2) builder.d_3;
            dialogParams2.j = "No";
            dialogParams2.k = dialogDismissListener;
            builder.a().show();
        }
    }

    public final void initMapAndButtons() throws InterruptedException {
        Intent intent = new Intent();
        String packageName = getPackageName();
        if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
        String[] permissions = (String[]) this.permissionHelper.permissions;
        boolean allGranted = true;
        for (String permission : permissions) {
            if (e3.a_2.l((Context) this.permissionHelper.context, permission) != 0) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            mapView = findViewById(R.id.map);
            mapView.setVisibility(View.VISIBLE);
            mapView.setUseDataConnection(true);
            mapView.setTileSource(d5.g_2.a);
            mapController = mapView.getController();
            ((g5.f_2) mapController).a.d(15.5);
            f5.c_2 geoPoint = new f5.c_2(latitude, longitude);
            b_2 mapController2 = mapController;
            ((g5.f_2) mapController2).c(geoPoint);
            this.minimizeButton.setVisibility(View.VISIBLE);
            this.minimizeButton.setOnClickListener(new MainViewClickListener(this, 0));
            this.settingsButton.setVisibility(View.VISIBLE);
            this.settingsButton.setOnClickListener(new MainViewClickListener(this, 1));
            ImageView imageView = findViewById(R.id.updateView);
            if (DeviceUtils.isNetworkAvailable(getApplication()) && !updateChecked) {
                checkForUpdate(this, imageView);
            }
            SharedPreferences sharedPreferences = getSharedPreferences(z_2.a(this), 0);
            String string = sharedPreferences.getString("email", null);
            String string2 = sharedPreferences.getString("password", null);
            if (string != null && !string.isEmpty() && string2 != null && !string2.isEmpty()) {
                DeviceUtils.startSession(this);
            }
            return;
        }
        finishAffinity();
        System.exit(0);
    }

    public final void loginOrRegister() {
        SharedPreferences sharedPreferences = getSharedPreferences(z_2.a(this), 0);
        String string = sharedPreferences.getString("email", null);
        String string2 = sharedPreferences.getString("password", null);
        if (string != null && !string.isEmpty() && string2 != null && !string2.isEmpty()) {
            m_2 newRequestQueue = RequestQueues.newRequestQueue(this);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("action", "login");
                jSONObject.put("email", string);
                jSONObject.put("password", string2);
                if (!sharedPreferences.getString("deviceid", "").isEmpty()) {
                    jSONObject.put("deviceid", sharedPreferences.getString("deviceid", ""));
                } else {
                    jSONObject.put("deviceid", deviceId);
                }
                if (!sharedPreferences.getString("devicealias", "").isEmpty()) {
                    jSONObject.put("devicealias", sharedPreferences.getString("devicealias", ""));
                } else {
                    jSONObject.put("devicealias", deviceId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newRequestQueue.a(new LoginRequest(jSONObject, new ResponseHandler(this, sharedPreferences, 1), new ErrorHandler(15)));
        } else {
            j_2 builder = new j_2(this);
            View inflate = getLayoutInflater().inflate(R.layout.user_register_dialogbox_layout, null);
            builder.f(getString(R.string.register_title));
            builder.d(getString(R.string.please_register_msg));
            EditText editText = inflate.findViewById(R.id.alert_dialog_email);
            sharedPreferences.getString("email", "");
            if (!sharedPreferences.getString("email", "").isEmpty()) {
                editText.setText(sharedPreferences.getString("email", ""));
            }
            editText.addTextChangedListener(new EmptyTextWatcher());
            EditText editText2 = inflate.findViewById(R.id.alert_dialog_firstname);
            EditText editText3 = inflate.findViewById(R.id.alert_dialog_lastname);
            EditText editText4 = inflate.findViewById(R.id.alert_dialog_password);
            sharedPreferences.getString("password", "");
            if (!sharedPreferences.getString("password", "").isEmpty()) {
                editText4.setText(sharedPreferences.getString("password", ""));
            }
            EditText editText5 = inflate.findViewById(R.id.alert_dialog_phonenumber);
            sharedPreferences.getString("phonenumber", "");
            if (!sharedPreferences.getString("phonenumber", "").isEmpty()) {
                editText5.setText(sharedPreferences.getString("phonenumber", ""));
            }
            EditText editText6 = inflate.findViewById(R.id.alert_dialog_devicealias);
            sharedPreferences.getString("devicealias", "");
            if (!sharedPreferences.getString("devicealias", "").isEmpty()) {
                editText6.setText(sharedPreferences.getString("devicealias", ""));
            } else {
                int nameLength = DeviceUtils.getSystemProperty("ro.product.name").length();
                editText6.setText(DeviceUtils.getSystemProperty("ro.product.name").substring(0, nameLength <= 29 ? nameLength : 29));
            }
            ((d.f_2) builder.d_3).q = inflate;
            String string3 = getString(R.string.register_title);
            RegisterClickListener registerClickListener = new RegisterClickListener(this, editText, editText2, editText3, editText4, editText6, sharedPreferences);
            d.f_2 dialogParams = (d.f_2) builder.d_3;
            dialogParams.h = string3;
            dialogParams.i = registerClickListener;
            w0.g_2 cancelClickListener = new w0.g_2(1, this);
            d.f_2 dialogParams2 = (d.f_2) builder.d_3;
            dialogParams2.j = dialogParams2.a.getText(android.R.string.cancel);
            dialogParams2.k = cancelClickListener;
            builder.a().show();
        }
    }
}
