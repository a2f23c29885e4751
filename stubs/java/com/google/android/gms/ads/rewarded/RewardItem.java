/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (com.google.android.gms.ads.rewarded); the
 * project reads none of its members.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
