/*
 * Keeps a process-wide map from callback keys to ad listeners, behind a synchronized map. A
 * listener is registered under a given key, or under a key that Util.cbName builds from "ad_",
 * which is returned to the caller. popAdListener takes a listener back out and removes it, so one
 * registration is delivered once.
 */
package com.seldalia.nativesdk.Class.DataClass;

import com.seldalia.nativesdk.Interface.AdCompleteListener;
import com.seldalia.nativesdk.Lib.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ListenerData {

    private static Map<String, AdCompleteListener> mAdCompleteListenerMap = Collections.synchronizedMap(new HashMap<String, AdCompleteListener>());

    /**
     * Registering again under an existing key replaces the earlier listener.
     */
    public static void addAdListener(String callbackKey, AdCompleteListener adCompleteListener){
        mAdCompleteListenerMap.put(callbackKey,adCompleteListener);
    }

    public static String addAdListener(AdCompleteListener adCompleteListener){
        String key = Util.cbName("ad_");
        mAdCompleteListenerMap.put(key,adCompleteListener);
        return key;
    }

    /**
     * An unknown key returns null and leaves the map unchanged.
     */
    public static AdCompleteListener popAdListener(String callbackKey){
        AdCompleteListener listener = mAdCompleteListenerMap.get(callbackKey);
        if(listener != null) mAdCompleteListenerMap.remove(callbackKey);
        return listener;
    }

}
