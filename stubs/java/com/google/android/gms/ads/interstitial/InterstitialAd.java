/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads.interstitial).
 * A load succeeds for a non-empty ad unit id and fails with AdRequest.ERROR_CODE_INVALID_REQUEST for
 * an empty one. A show calls onAdShowedFullScreenContent then onAdDismissedFullScreenContent; an ad
 * shows once, a second show calls onAdFailedToShowFullScreenContent. Every answer is posted to the
 * main looper.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static final String TAG = "GoogleMobileAds";
    private final String mAdUnitId;
    private FullScreenContentCallback mFullScreenContentCallback;
    private boolean mShown = false;

    private InterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Ignores context and adRequest and fetches nothing, unlike the SDK; only an empty ad unit id
     * fails.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        Log.d(TAG, "InterstitialAd.load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.d(TAG, "InterstitialAd load failed: empty ad unit id");
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: no ad unit id", "com.google.android.gms.ads"));
            } else {
                Log.d(TAG, "InterstitialAd loaded " + adUnitId);
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    /**
     * Ignores the activity and displays nothing; dismissed follows showed at once, unlike the SDK,
     * which opens a full-screen ad and reports dismissal when the user closes it.
     */
    public void show(Activity activity) {
        Log.d(TAG, "InterstitialAd.show " + mAdUnitId + (mShown ? " (already shown)" : ""));
        boolean reused = mShown;
        mShown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = mFullScreenContentCallback;
            if (callback == null) {
                return;
            }
            if (reused) {
                callback.onAdFailedToShowFullScreenContent(new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED,
                        "The ad has already been shown", "com.google.android.gms.ads"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            Log.d(TAG, "InterstitialAd dismissed " + mAdUnitId);
            callback.onAdDismissedFullScreenContent();
        });
    }
}
