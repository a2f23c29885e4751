/*
 * Gives the plug-in static entry points that forward to one SeldaLiaManager held in a static
 * field. init must run first, because every other method dereferences that field. Each method
 * passes its arguments straight through, except that the rewarded-video calls swap the order to
 * listener first.
 */
package com.seldalia.nativesdk;

import android.app.Activity;
import android.content.Intent;

import com.seldalia.nativesdk.Interface.AdCompleteListener;
import com.seldalia.nativesdk.Interface.LoginCompleteListener;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

/**
 * Static facade over one SeldaLiaManager for the plug-in. init must run first.
 */
public class NativeManager {
    /**
     * Null until init; any forwarding call made before init throws NullPointerException.
     */
    private static SeldaLiaManager sManager;

    public static void init(Activity activity) {
        // A second init replaces the manager, so state held by the earlier one is no longer
        // reachable from here.
        sManager = new SeldaLiaManager(activity);
    }

    public static void startLogin(LoginCompleteListener listener) {
        sManager.startLogin(listener);
    }

    public static void onPause() {
        sManager.onPause();
    }

    public static void onResume() {
        sManager.onResume();
    }

    public static void onDestroy() {
        sManager.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void getRewardedVideoAsync(String args, AdCompleteListener listener) {
        // The facade takes args first, but SeldaLiaManager takes the listener first.
        sManager.getRewardedVideoAsync(listener, args);
    }

    public static void showRewardedVideoAsync(String args, AdCompleteListener listener) {
        sManager.showRewardedVideoAsync(listener, args);
    }

    public static void logEvent(String eventName, String paramsKey, String paramsValue) {
        sManager.logEvent(eventName, paramsKey, paramsValue);
    }
}
