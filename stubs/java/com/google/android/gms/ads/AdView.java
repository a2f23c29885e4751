/*
 * Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads): a banner that is a
 * plain FrameLayout of the ad size. A load succeeds for a non-empty ad unit id and fails with
 * AdRequest.ERROR_CODE_INVALID_REQUEST for an empty one; the AdListener is answered on the main
 * looper, unless the view was destroyed meanwhile.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(MobileAds.TAG, "AdView.loadAd " + mAdUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed || mAdListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mAdUnitId)) {
                Log.d(MobileAds.TAG, "AdView load failed: empty ad unit id");
                mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: no ad unit id", "com.google.android.gms.ads"));
            } else {
                Log.d(MobileAds.TAG, "AdView loaded " + mAdUnitId);
                mAdListener.onAdLoaded();
            }
        });
    }

    public void pause() {
        Log.d(MobileAds.TAG, "AdView.pause " + mAdUnitId);
    }

    public void resume() {
        Log.d(MobileAds.TAG, "AdView.resume " + mAdUnitId);
    }

    public void destroy() {
        Log.d(MobileAds.TAG, "AdView.destroy " + mAdUnitId);
        mDestroyed = true;
    }
}
