package com.seldalia.nativesdk.Admob;

/**
 * The most ads of each kind (interstitial, rewarded, banner) that AdMobManager holds at once.
 * Each kind holds every ad that it loaded until a game sets a limit with setAdNumMax; then the
 * oldest ads are dropped.
 */
public class AdMaxNum {
    private int mInterstitialAdMaxNum = Integer.MAX_VALUE;
    private int mRewardedAdMaxNum = Integer.MAX_VALUE;
    private int mAdViewMaxNum = Integer.MAX_VALUE;

    public int getInterstitialAdMaxNum() {
        return mInterstitialAdMaxNum;
    }

    public void setInterstitialAdMaxNum(int interstitialAdMaxNum) {
        mInterstitialAdMaxNum = interstitialAdMaxNum;
    }

    public int getRewardedAdMaxNum() {
        return mRewardedAdMaxNum;
    }

    public void setRewardedAdMaxNum(int rewardedAdMaxNum) {
        mRewardedAdMaxNum = rewardedAdMaxNum;
    }

    public int getAdViewMaxNum() {
        return mAdViewMaxNum;
    }

    public void setAdViewMaxNum(int adViewMaxNum) {
        mAdViewMaxNum = adViewMaxNum;
    }
}
