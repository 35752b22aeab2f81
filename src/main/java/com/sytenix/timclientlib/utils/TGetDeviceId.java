package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stable id of this install: the Android id, else a generated id kept in SharedPreferences.
 */
public class TGetDeviceId {
    private static final String PREFS = "tim_device";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static String sDeviceId;

    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId == null) {
            sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TStringUtils.isEmpty(sDeviceId)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sDeviceId = prefs.getString(KEY_DEVICE_ID, null);
            if (sDeviceId == null) {
                sDeviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, sDeviceId).apply();
            }
        }
        return sDeviceId;
    }
}
