/*
 * Stand-in for the Google Mobile Ads SDK's OnAdInspectorClosedListener (com.google.android.gms.ads).
 */
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
