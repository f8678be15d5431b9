/*
 * Keeps two identifiers in the private "Install" preferences: a random installation UUID and a
 * device id. The constructor loads whichever is already stored; a missing one is created on the
 * first getter call and written back, so later instances return the same value. The device id
 * prefers the system Android ID, then the telephony device id, and finally falls back to the
 * installation id.
 */
package com.melranor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class PersistenceState {
    private String installationId;
    private String deviceId;

    private final SharedPreferences sPref;
    private Context context;

    public PersistenceState(Context context) {
        // The application context is kept so this object does not hold on to a caller's activity.
        this.context = context.getApplicationContext();
        sPref = context.getSharedPreferences("Install", Context.MODE_PRIVATE);
        if (sPref.contains("installationId")) {
            installationId = sPref.getString("installationId", null);
        }
        if (sPref.contains("deviceId")) {
            deviceId = sPref.getString("deviceId", null);
        }
    }

    public String getDeviceId() {
        if (deviceId == null) {
            String deviceId = null;
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    deviceId = androidId;
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String tmId = tm.getDeviceId();
                    if (tmId != null) deviceId = tmId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceId == null) deviceId = getInstallationId();
            this.deviceId = deviceId;
            this.sPref.edit().putString("deviceId", this.deviceId).apply();
        }
        return this.deviceId;
    }

    public String getInstallationId() {
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            this.sPref.edit().putString("installationId", installationId).apply();
        }
        return installationId;
    }
}
