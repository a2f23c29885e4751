/*
 * Stand-in for the AppLovin SDK's AppLovinSdk (com.applovin.sdk), which no reachable registry serves
 * as a jar: initialising only marks the SDK initialised and logs.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static boolean sInitialized = false;

    public static void initializeSdk(Context context) {
        Log.d(TAG, "initializeSdk" + (sInitialized ? " (already initialised)" : ""));
        sInitialized = true;
    }
}
