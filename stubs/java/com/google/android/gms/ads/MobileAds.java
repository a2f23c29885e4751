/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms.ads), which no reachable
 * registry serves as a jar: initialisation, the request configuration and the ad inspector. Answers
 * are posted to the main looper, as the SDK calls them.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String TAG = "GoogleMobileAds";
    private static boolean sInitialized = false;
    private static RequestConfiguration sRequestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize" + (sInitialized ? " (already initialised)" : ""));
        sInitialized = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
        Log.d(TAG, "setRequestConfiguration testDeviceIds=" + sRequestConfiguration.getTestDeviceIds());
    }

    /**
     * Opens the ad inspector; it closes at once without an error.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.d(TAG, "openAdInspector");
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "ad inspector closed");
            listener.onAdInspectorClosed(null);
        });
    }
}
