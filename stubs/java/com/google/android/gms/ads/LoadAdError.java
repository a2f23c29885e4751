/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (com.google.android.gms.ads). The SDK's
 * constructor also takes a cause and a ResponseInfo; the stand-ins have neither, so this one takes
 * only the code, message and domain.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
