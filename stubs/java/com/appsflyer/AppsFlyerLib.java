/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer), which no reachable registry serves
 * as a jar: one static instance that keeps its dev key, app-invite OneLink id and events, and logs
 * (tag "AppsFlyer") "init <devKey>", "setAppInviteOneLink <id>", "start <package>",
 * "logEvent <name> {key=value, ...}" and
 * "validateAndLogInAppPurchase {additionalParameters=..., currency=..., price=..., publicKey=...,
 * purchaseData=..., signature=...}", keys sorted. Nothing is sent anywhere.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String mDevKey;
    private String mAppInviteOneLink;
    private final List<String> mEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context) {
        mDevKey = key;
        Log.i(TAG, "init " + key);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }

    public void setAppInviteOneLink(String oneLinkId) {
        mAppInviteOneLink = oneLinkId;
        Log.i(TAG, "setAppInviteOneLink " + oneLinkId);
    }

    /**
     * The OneLink id that share.LinkGenerator builds invite links under (null when none is set).
     */
    public String getAppInviteOneLink() {
        return mAppInviteOneLink;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record("logEvent " + eventName + " " + (eventValues == null ? new TreeMap<>() : new TreeMap<>(eventValues)));
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        Map<String, Object> map = new TreeMap<>();
        map.put("publicKey", publicKey);
        map.put("signature", signature);
        map.put("purchaseData", purchaseData);
        map.put("price", price);
        map.put("currency", currency);
        map.put("additionalParameters", additionalParameters);
        record("validateAndLogInAppPurchase " + map);
    }

    private void record(String line) {
        mEvents.add(line);
        Log.i(TAG, line);
    }
}
