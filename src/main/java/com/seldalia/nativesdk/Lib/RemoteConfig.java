package com.seldalia.nativesdk.Lib;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Remote Config: fetches and activates, then hands every key with its string value over.
 */
public class RemoteConfig {
    public interface ConfigListener {
        void onConfig(Map<String, Object> map);
    }

    private Activity mActivity;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public RemoteConfig(Activity activity) {
        mActivity = activity;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * listener may be null (only fetches and activates). It runs on the main looper, also when the
     * fetch fails, with the values then active.
     */
    public void getConfig(ConfigListener listener) {
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mActivity, task -> {
            Util.log("RemoteConfig fetchAndActivate successful: " + task.isSuccessful());
            if (listener == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, FirebaseRemoteConfigValue> entry : mFirebaseRemoteConfig.getAll().entrySet()) {
                map.put(entry.getKey(), entry.getValue().asString());
            }
            listener.onConfig(map);
        });
    }
}
