/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no reachable registry
 * serves as a jar. There is no Remote Config server here: one static instance holds the values a game
 * sets with setDefaultsAsync; fetchAndActivate fetches nothing new and answers false; getAll answers
 * those values. Logs (tag "FirebaseRemoteConfig") "setDefaultsAsync {key=value, ...}" (keys sorted)
 * and "fetchAndActivate <number of values>".
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private Map<String, Object> mDefaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        mDefaults = new HashMap<>(defaults);
        Log.i(TAG, "setDefaultsAsync " + new TreeMap<>(mDefaults));
        return new Task<>(null, null);
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate " + mDefaults.size());
        return new Task<>(false, null);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, Object> entry : mDefaults.entrySet()) {
            String value = String.valueOf(entry.getValue());
            all.put(entry.getKey(), () -> value);
        }
        return all;
    }
}
