/*
 * Static helpers with one piece of shared state, a process-wide counter. log writes debug lines
 * under one tag, and cbName hands out numbered names. The rest read the configuration or the build
 * version to answer screen size and locale, show toasts, and quit the task.
 */
package com.seldalia.nativesdk.Lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small helpers shared by the SDK: logging, callback names, screen and locale facts, toasts.
 */
public class Util {
    private static final String TAG = "SeldaliaSDK";
    private static final AtomicInteger sCallbackCount = new AtomicInteger();

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * A name unique in the process: the prefix and a counter.
     */
    public static String cbName(String prefix) {
        // incrementAndGet is atomic and starts at 1, so no two calls get the same number:
        // cbName("ad_auto_") gives ad_auto_1, then ad_auto_2.
        return prefix + sCallbackCount.incrementAndGet();
    }

    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge layouts count as a pad; small and normal do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Seconds since the epoch.
     */
    public static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static void toast(Context context, String msg) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N the configuration holds a locale list, and its first entry is the preferred
            // one.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * Finishes the activity's whole task.
     */
    public static void finishAndQuit(Activity activity) {
        // finishAndRemoveTask exists only from LOLLIPOP; older versions finish this activity and
        // those below it with the same affinity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finishAffinity();
        }
    }
}
