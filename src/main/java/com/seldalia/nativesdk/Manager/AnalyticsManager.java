/*
 * Sends each app event and purchase to up to four analytics services: Firebase, Facebook,
 * AppsFlyer and GameAnalytics. Each service is switched on only by its own init method. A service
 * that was never initialised is skipped without error, because its handle stays null or its flag
 * stays false. So the init calls must run before logEvent or logPurchase for that service to
 * receive anything. The two log methods turn the same arguments into each service's own payload
 * shape, and every service uses the shared activity as its context.
 */
package com.seldalia.nativesdk.Manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.nativesdk.Lib.Util;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends events and purchases to every analytics service that was initialised: Firebase, Facebook,
 * AppsFlyer and GameAnalytics.
 */
public class AnalyticsManager {
    private Activity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mAppEventsLogger;
    private AppsFlyerLib mAppsFlyerLib;
    /**
     * Key passed to AppsFlyer purchase validation in logPurchase; it stays null if initAppsFlyer
     * never ran, but then mAppsFlyerLib is null too and the call is skipped.
     */
    private String mAppsFlyerPk;
    /**
     * Set true only by a non-empty oneLinkId in initAppsFlyer or by the setter; it is never reset
     * to false by re-initialising.
     */
    private boolean mAppsFlyerOneLink = false;
    /**
     * GameAnalytics is called through static methods, so this flag, not a handle, records that
     * initGameAnalytics ran.
     */
    private boolean mGameAnalytics = false;

    public AnalyticsManager(Activity activity) {
        mActivity = activity;
    }

    public void initFireBaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        Util.log("FirebaseAnalytics init");
    }

    public void initFacebookAnalytics() {
        mAppEventsLogger = AppEventsLogger.newLogger(mActivity);
        Util.log("Facebook AppEventsLogger init");
    }

    /**
     * A non-empty oneLinkId becomes the app-invite OneLink, which share() then uses.
     */
    public void initAppsFlyer(String devKey, String pk, String oneLinkId) {
        mAppsFlyerPk = pk;
        mAppsFlyerLib = AppsFlyerLib.getInstance();
        // The SDK is initialised with the application context, not the activity, before the
        // OneLink is set and before start.
        mAppsFlyerLib.init(devKey, null, mActivity.getApplicationContext());
        if (!TextUtils.isEmpty(oneLinkId)) {
            mAppsFlyerLib.setAppInviteOneLink(oneLinkId);
            mAppsFlyerOneLink = true;
        }
        mAppsFlyerLib.start(mActivity);
        Util.log("AppsFlyer init, OneLink: " + mAppsFlyerOneLink);
    }

    public void initGameAnalytics(String gameKey, String gameSecret) {
        GameAnalytics.initialize(mActivity, gameKey, gameSecret);
        mGameAnalytics = true;
        Util.log("GameAnalytics init");
    }

    public boolean appsFlyerOneLink() {
        return mAppsFlyerOneLink;
    }

    public void setAppsFlyerOneLink(boolean appsFlyerOneLink) {
        mAppsFlyerOneLink = appsFlyerOneLink;
    }

    /**
     * key and value go along as one event parameter when key is not empty. GameAnalytics has no
     * parameters, so its design event id is "name:key:value".
     */
    public void logEvent(String eventName, String key, String value) {
        // A null or empty key means no parameter, but Firebase and Facebook still get an empty
        // Bundle and AppsFlyer an empty map, never null.
        boolean hasParam = !TextUtils.isEmpty(key);
        Bundle bundle = new Bundle();
        Map<String, Object> map = new HashMap<>();
        if (hasParam) {
            bundle.putString(key, value);
            map.put(key, value);
        }
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
        if (mAppEventsLogger != null) {
            mAppEventsLogger.logEvent(eventName, bundle);
        }
        if (mAppsFlyerLib != null) {
            mAppsFlyerLib.logEvent(mActivity, eventName, map);
        }
        if (mGameAnalytics) {
            // For logEvent("level_up", "level", "3") the design id is "level_up:level:3"; for an
            // empty key it is just "level_up".
            GameAnalytics.addDesignEvent(hasParam ? eventName + ":" + key + ":" + value : eventName);
        }
    }

    /**
     * priceCents is the price in cents of the currency, e.g. 199 for 1.99.
     */
    public void logPurchase(String currency, int priceCents, String itemType, String itemId, String cartType,
                            String receipt, String store, String signature) {
        // BigDecimal.valueOf(199, 2) is exactly 1.99, so each service gets the same value without
        // float rounding. Firebase receives the double 1.99, Facebook the BigDecimal, AppsFlyer
        // the string "1.99", and GameAnalytics the raw 199.
        BigDecimal price = BigDecimal.valueOf(priceCents, 2);
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price.doubleValue());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        }
        if (mAppEventsLogger != null) {
            // Currency.getInstance throws for a code that is not ISO 4217, which would stop the
            // AppsFlyer and GameAnalytics calls that follow.
            mAppEventsLogger.logPurchase(price, Currency.getInstance(currency), null);
        }
        if (mAppsFlyerLib != null) {
            // toPlainString keeps the price free of exponent notation.
            mAppsFlyerLib.validateAndLogInAppPurchase(mActivity, mAppsFlyerPk, signature, receipt,
                    price.toPlainString(), currency, null);
        }
        if (mGameAnalytics) {
            GameAnalytics.addBusinessEvent(currency, priceCents, itemType, itemId, cartType, receipt, store, signature);
        }
    }
}
