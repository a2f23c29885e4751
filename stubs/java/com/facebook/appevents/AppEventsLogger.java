/*
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents), which no reachable
 * registry serves as a jar: keeps and logs (tag "AppEventsLogger") each event as
 * "logEvent <name> {key=value, ...}" and each purchase as "logPurchase <amount> <currency> {...}",
 * keys sorted.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final List<String> mEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.i(TAG, "newLogger " + context.getPackageName());
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent " + eventName + " " + format(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " " + format(parameters));
    }

    private void record(String line) {
        mEvents.add(line);
        Log.i(TAG, line);
    }

    private static Map<String, String> format(Bundle bundle) {
        Map<String, String> map = new TreeMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }
}
