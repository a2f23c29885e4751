/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (com.google.android.gms.ads),
 * with the show error code the stand-ins answer with (the SDK's value).
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public static final int ERROR_CODE_AD_REUSED = 1;

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
