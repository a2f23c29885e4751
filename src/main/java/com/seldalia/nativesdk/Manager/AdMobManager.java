/*
 * Holds Google Mobile Ads under caller-given marks in three insertion-ordered maps and turns load,
 * show and close results into the three abstract callbacks. A load first drops the oldest ads past
 * the AdMaxNum limit, then files the new ad under its mark and calls onLoaded. Showing an
 * interstitial or rewarded ad takes it out of its map, so each is shown once. A banner stays held
 * until closeBannerAdV3 or onDestroy removes and destroys it. V3 and V2 rewarded ads share one
 * map, so V2 shows the oldest of them whatever mark loaded it. The lifecycle methods act only on
 * banners.
 */
package com.seldalia.nativesdk.Manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.seldalia.nativesdk.Admob.AdMaxNum;
import com.seldalia.nativesdk.Lib.Util;
import com.seldalia.nativesdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows Google Mobile Ads (interstitial, rewarded, banner) under marks and reports each
 * result through onLoaded, onClosed or onError with the mark. Held ads are kept in insertion order,
 * so the first one of a map is the oldest. All calls run on the UI thread.
 */
public abstract class AdMobManager {
    /** No ad is held under the mark (or none was loaded). Apart from the SDK's codes 0..3. */
    public static final int ERROR_AD_NOT_INIT = -1;
    /** A rewarded ad was closed without earning its reward. */
    public static final int ERROR_AD_SERVER = -2;
    /** When true, a shown V2 rewarded ad is replaced by a new V2 load. */
    public static boolean ENABLE_AUTO_LOAD_AD = false;

    private Activity mActivity;
    /**
     * Read on each load, so a limit changed later applies from the next ad that loads.
     */
    private AdMaxNum mAdMaxNum;
    private Map<String, InterstitialAd> mInterstitialAds = new LinkedHashMap<>();
    /** V3 and V2 rewarded ads together. */
    private Map<String, RewardedAd> mRewardedAds = new LinkedHashMap<>();
    private Map<String, AdView> mAdViews = new LinkedHashMap<>();

    /**
     * Starts the Mobile Ads SDK; appId is only logged. A non-empty testDeviceId becomes the one
     * test device for every request made after this.
     */
    public AdMobManager(Activity activity, AdMaxNum adMaxNum, String appId, String testDeviceId) {
        mActivity = activity;
        mAdMaxNum = adMaxNum;
        Util.log("AdMobManager init appId:" + appId);
        MobileAds.initialize(activity, status -> Util.log("MobileAds initialized"));
        if (!TextUtils.isEmpty(testDeviceId)) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                    .setTestDeviceIds(Collections.singletonList(testDeviceId)).build());
        }
    }

    public abstract void onError(String mark, int code);

    public abstract void onLoaded(String mark);

    public abstract void onClosed(String mark);

    /// interstitial ///
    public void loadInterstitialAdV3(String mark, String args) {
        Util.log("loadInterstitialAdV3 " + mark + " " + args);
        // args is the ad unit id; the mark only keys the held ad and the callbacks.
        InterstitialAd.load(mActivity, args, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Drops happen only once a new ad has loaded, so a failed load never costs a held
                // ad.
                for (String oldMark : marksToDrop(mInterstitialAds, mAdMaxNum.getInterstitialAdMaxNum())) {
                    mInterstitialAds.remove(oldMark);
                }
                mInterstitialAds.put(mark, ad);
                onLoaded(mark);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                logError("interstitial load failed " + mark, error);
                onError(mark, error.getCode());
            }
        });
    }

    public void showInterstitialAdV3(String mark) {
        // Removed before showing, so a second show under the same mark reports ERROR_AD_NOT_INIT
        // until that mark is loaded again.
        InterstitialAd ad = mInterstitialAds.remove(mark);
        Util.log("showInterstitialAdV3 " + mark + (ad == null ? " not loaded" : ""));
        if (ad == null) {
            onError(mark, ERROR_AD_NOT_INIT);
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Util.log("interstitial showed " + mark);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Util.log("interstitial dismissed " + mark);
                // Dismissal is the interstitial's only success report; there is no reward to wait
                // for.
                onClosed(mark);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                logError("interstitial show failed " + mark, error);
                onError(mark, error.getCode());
            }
        });
        ad.show(mActivity);
    }
    /// interstitial ///

    /// rewarded ///
    public void loadRewardedVideoAdV3(String mark, String args) {
        loadRewardedAd(mark, args);
    }

    public void showRewardedVideoAdV3(String mark) {
        Util.log("showRewardedVideoAdV3 " + mark);
        // V3 looks the ad up and reports under the same mark, unlike V2.
        showRewardedAd(mark, mark);
    }

    /**
     * Loads with the unit id of the string resource gms_ads_rewarded_video_id.
     */
    public void loadRewardedVideoAdV2(String mark) {
        loadRewardedAd(mark, mActivity.getString(R.string.gms_ads_rewarded_video_id));
    }

    /**
     * Shows the oldest loaded rewarded ad and reports under this mark.
     */
    public void showRewardedVideoAdV2(String mark) {
        // Keys keep load order, so the first key is the oldest rewarded ad, loaded by either V3 or
        // V2. With none held, adMark is null and the show reports ERROR_AD_NOT_INIT.
        String adMark = mRewardedAds.isEmpty() ? null : mRewardedAds.keySet().iterator().next();
        Util.log("showRewardedVideoAdV2 " + mark + " ad:" + adMark);
        showRewardedAd(mark, adMark);
        // Reloads only after an ad was found to show; an empty map starts no load.
        if (adMark != null && ENABLE_AUTO_LOAD_AD) {
            // Nobody listens under the fresh mark, so its result only shows in the log.
            loadRewardedVideoAdV2(Util.cbName("ad_auto_"));
        }
    }

    /**
     * Counts the loaded rewarded ads, V3 and V2.
     */
    public int getRewardedVideoAdNum() {
        return mRewardedAds.size();
    }

    private void loadRewardedAd(String mark, String adUnitId) {
        Util.log("loadRewardedVideoAd " + mark + " " + adUnitId);
        RewardedAd.load(mActivity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The same drop rule as for interstitials, counted over V3 and V2 ads together.
                for (String oldMark : marksToDrop(mRewardedAds, mAdMaxNum.getRewardedAdMaxNum())) {
                    mRewardedAds.remove(oldMark);
                }
                mRewardedAds.put(mark, ad);
                onLoaded(mark);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                logError("rewarded load failed " + mark, error);
                onError(mark, error.getCode());
            }
        });
    }

    /**
     * Shows the ad held under adMark and reports under mark: onClosed only when the reward was
     * earned, else onError.
     */
    private void showRewardedAd(String mark, String adMark) {
        RewardedAd ad = mRewardedAds.remove(adMark);
        if (ad == null) {
            Util.log("rewarded not loaded " + mark);
            onError(mark, ERROR_AD_NOT_INIT);
            return;
        }
        // One object takes both the full-screen events and the reward, so at dismissal it knows
        // whether the reward came.
        RewardedCallback callback = new RewardedCallback(mark);
        ad.setFullScreenContentCallback(callback);
        ad.show(mActivity, callback);
    }

    private class RewardedCallback extends FullScreenContentCallback implements OnUserEarnedRewardListener {
        private String mMark;
        /**
         * Starts false, so a dismissal with no reward reported becomes onError with
         * ERROR_AD_SERVER.
         */
        private boolean mEarned = false;

        RewardedCallback(String mark) {
            mMark = mark;
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Util.log("rewarded earned " + mMark);
            mEarned = true;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Util.log("rewarded showed " + mMark);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Util.log("rewarded dismissed " + mMark + " earned:" + mEarned);
            if (mEarned) {
                onClosed(mMark);
            } else {
                onError(mMark, ERROR_AD_SERVER);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            logError("rewarded show failed " + mMark, error);
            onError(mMark, error.getCode());
        }
    }
    /// rewarded ///

    /// banner ///
    public void loadBannerAdV3(String mark, String args) {
        Util.log("loadBannerAdV3 " + mark + " " + args);
        // A new AdView for each load; it is held only once it loads, and it is destroyed at once
        // when the load fails.
        AdView adView = new AdView(mActivity);
        adView.setAdUnitId(args);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // removeAdView detaches each dropped banner and destroys it, while dropped
                // full-screen ads are only forgotten.
                for (String oldMark : marksToDrop(mAdViews, mAdMaxNum.getAdViewMaxNum())) {
                    removeAdView(mAdViews.remove(oldMark));
                }
                mAdViews.put(mark, adView);
                onLoaded(mark);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                logError("banner load failed " + mark, error);
                adView.destroy();
                onError(mark, error.getCode());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts the banner on the activity at "top", or at the bottom for anything else.
     */
    public void showBannerAdV3(String mark, String position) {
        // get, not remove: the banner stays held, so it can be hidden and shown again.
        AdView adView = mAdViews.get(mark);
        Util.log("showBannerAdV3 " + mark + " " + position + (adView == null ? " not loaded" : ""));
        if (adView == null) {
            onError(mark, ERROR_AD_NOT_INIT);
            return;
        }
        // Example: "top" gives TOP | CENTER_HORIZONTAL; null, "bottom" or any other string gives
        // BOTTOM | CENTER_HORIZONTAL.
        int gravity = "top".equals(position) ? Gravity.TOP : Gravity.BOTTOM;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
        // The first show adds the banner over the activity's content. Later shows only move it,
        // since a view can have just one parent.
        if (adView.getParent() == null) {
            mActivity.addContentView(adView, params);
        } else {
            adView.setLayoutParams(params);
        }
        adView.setVisibility(View.VISIBLE);
        // A shown banner reports through onLoaded, just as a load does.
        onLoaded(mark);
    }

    public void hideBannerAdV3(String mark) {
        AdView adView = mAdViews.get(mark);
        Util.log("hideBannerAdV3 " + mark + (adView == null ? " not loaded" : ""));
        if (adView == null) {
            onError(mark, ERROR_AD_NOT_INIT);
            return;
        }
        // GONE keeps the banner attached and loaded, so showBannerAdV3 brings it back without a
        // new load.
        adView.setVisibility(View.GONE);
        onClosed(mark);
    }

    public void closeBannerAdV3(String mark) {
        // Removed from the map, so a later show, hide or close under this mark reports
        // ERROR_AD_NOT_INIT.
        AdView adView = mAdViews.remove(mark);
        Util.log("closeBannerAdV3 " + mark + (adView == null ? " not loaded" : ""));
        if (adView == null) {
            onError(mark, ERROR_AD_NOT_INIT);
            return;
        }
        removeAdView(adView);
        onClosed(mark);
    }

    private void removeAdView(AdView adView) {
        // A banner that loaded but was never shown has no parent to leave.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.destroy();
    }
    /// banner ///

    /**
     * Opens the SDK's ad inspector.
     */
    public void forceLoadTestSuite(String suite) {
        Util.log("forceLoadTestSuite " + suite);
        // Opens over this activity. The listener only logs, so none of the three callbacks fire.
        MobileAds.openAdInspector(mActivity, error -> {
            if (error == null) {
                Util.log("ad inspector closed");
            } else {
                logError("ad inspector failed", error);
            }
        });
    }

    /**
     * The marks of the oldest ads to drop so that one more ad fits under maxNum.
     */
    private List<String> marksToDrop(Map<String, ?> ads, int maxNum) {
        List<String> marks = new ArrayList<>(ads.keySet());
        // Keeps maxNum - 1 ads, so the new one makes maxNum. Example: with a limit of 2 and a and
        // b held, 2 - 2 + 1 = 1, so a is dropped and the caller adds c, leaving b and c. With no
        // limit set the count is negative, and max turns it into 0. The list is a view of a copy,
        // so callers may remove from the map while looping over it.
        List<String> drop = marks.subList(0, Math.max(0, marks.size() - maxNum + 1));
        if (!drop.isEmpty()) {
            Util.log("drop oldest ads " + drop);
        }
        return drop;
    }

    private void logError(String what, AdError error) {
        Util.log(what + ": " + error.getCode() + " " + error.getMessage() + " " + error.getDomain());
    }

    /// lifecycle ///
    public void onResume() {
        // Only banners follow the lifecycle; held full-screen ads are left as they are.
        for (AdView adView : mAdViews.values()) {
            adView.resume();
        }
    }

    public void onPause() {
        for (AdView adView : mAdViews.values()) {
            adView.pause();
        }
    }

    /**
     * Only logs; a back press changes nothing here.
     */
    public void onBackPressed() {
        Util.log("AdMobManager onBackPressed");
    }

    /**
     * Detaches and destroys every held banner, then empties the map, so later banner calls under
     * old marks report ERROR_AD_NOT_INIT.
     */
    public void onDestroy() {
        for (AdView adView : mAdViews.values()) {
            removeAdView(adView);
        }
        mAdViews.clear();
    }
    /// lifecycle ///
}
