package com.cloud.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** Stand-in for the cloud SDKs' device ids: a UUID kept in preferences, and the Android id. */
public class DeviceIDUtils {
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIdentifier(Context context) {
        String id = getAndroidID(context);
        return id.isEmpty() ? getUUID(context) : id;
    }
}
