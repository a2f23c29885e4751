package com.seldalia.nativesdk.Lib;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id: ANDROID_ID, or a random UUID made once and kept in Store where that is empty.
 */
public class Device {
    private static final String SP_DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Store.sp(context).getString(SP_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            Store.sp(context).edit().putString(SP_DEVICE_ID, id).apply();
        }
        return id;
    }
}
