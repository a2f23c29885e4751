/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads): a banner's load
 * result.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
