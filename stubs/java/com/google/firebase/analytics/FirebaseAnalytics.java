/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which no reachable registry
 * serves as a jar: one static instance that keeps and logs (tag "FirebaseAnalytics") each event as
 * "logEvent <name> {key=value, ...}" with the keys sorted.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private final List<String> mEvents = new ArrayList<>();

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, String> map = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, String.valueOf(params.get(key)));
            }
        }
        String line = "logEvent " + name + " " + map;
        mEvents.add(line);
        Log.i(TAG, line);
    }
}
