/*
 * Stand-in for the GameAnalytics Android SDK (com.gameanalytics.sdk), which no reachable registry
 * serves as a jar: static calls that keep the game key and the events, and log (tag "GameAnalytics")
 * "initialize <gameKey>", "addDesignEvent <eventId>" and
 * "addBusinessEvent {amount=..., cartType=..., currency=..., itemId=..., itemType=..., receipt=...,
 * signature=..., store=...}". Nothing is sent anywhere.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static String sGameKey;
    private static final List<String> sEvents = new ArrayList<>();

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        sGameKey = gameKey;
        Log.i(TAG, "initialize " + gameKey);
    }

    public static void addDesignEvent(String eventId) {
        record("addDesignEvent " + eventId);
    }

    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType,
                                        String receipt, String store, String signature) {
        Map<String, Object> map = new TreeMap<>();
        map.put("currency", currency);
        map.put("amount", amount);
        map.put("itemType", itemType);
        map.put("itemId", itemId);
        map.put("cartType", cartType);
        map.put("receipt", receipt);
        map.put("store", store);
        map.put("signature", signature);
        record("addBusinessEvent " + map);
    }

    private static void record(String line) {
        sEvents.add(line);
        Log.i(TAG, line);
    }
}
