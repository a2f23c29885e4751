/*
 * Hands out the SDK's private preferences file by one fixed name; Device keeps its fallback id
 * there.
 */
package com.seldalia.nativesdk.Lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file.
 */
public class Store {
    private static final String SP_NAME = "seldalia_nativesdk";

    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
