/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (com.google.android.gms.ads.rewarded). A load
 * succeeds for a non-empty ad unit id and fails with AdRequest.ERROR_CODE_INVALID_REQUEST for an
 * empty one. A show calls onAdShowedFullScreenContent, then the OnUserEarnedRewardListener, then
 * onAdDismissedFullScreenContent (the video is always watched to the end); an ad shows once, a second
 * show calls onAdFailedToShowFullScreenContent. Every answer is posted to the main looper.
 */
package com.google.android.gms.ads.rewarded;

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
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String TAG = "GoogleMobileAds";
    private final String mAdUnitId;
    private FullScreenContentCallback mFullScreenContentCallback;
    private boolean mShown = false;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        Log.d(TAG, "RewardedAd.load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.d(TAG, "RewardedAd load failed: empty ad unit id");
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: no ad unit id", "com.google.android.gms.ads"));
            } else {
                Log.d(TAG, "RewardedAd loaded " + adUnitId);
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.d(TAG, "RewardedAd.show " + mAdUnitId + (mShown ? " (already shown)" : ""));
        boolean reused = mShown;
        mShown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = mFullScreenContentCallback;
            if (reused) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED,
                            "The ad has already been shown", "com.google.android.gms.ads"));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            Log.d(TAG, "RewardedAd reward earned " + mAdUnitId);
            listener.onUserEarnedReward(new RewardItem() {
            });
            Log.d(TAG, "RewardedAd dismissed " + mAdUnitId);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
