package com.seldalia.nativesdk.Admob;

/**
 * The most ads of each kind (interstitial, rewarded, banner) that AdMobManager holds at once.
 * Each defaults to 1.
 */
public class AdMaxNum {
    private int mInterstitialAdMaxNum = 1;
    private int mRewardedAdMaxNum = 1;
    private int mAdViewMaxNum = 1;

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
