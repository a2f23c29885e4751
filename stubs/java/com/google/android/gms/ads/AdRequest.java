/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads): an empty request
 * and the load error code the stand-ins answer with (the SDK's value).
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
