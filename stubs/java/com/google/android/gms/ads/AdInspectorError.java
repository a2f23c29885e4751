/*
 * Stand-in for the Google Mobile Ads SDK's AdInspectorError (com.google.android.gms.ads). The
 * stand-in's ad inspector always closes without one.
 */
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
