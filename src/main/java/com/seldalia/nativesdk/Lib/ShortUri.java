/*
 * Turns a long link into a Firebase Dynamic Links short link under the prefix, then passes it to
 * the listener fixed at construction. getShortUri may be called many times, and each completion
 * calls that listener once. The completion listener is bound to the activity, so the Tasks API
 * drops it once the activity stops.
 */
package com.seldalia.nativesdk.Lib;

import android.app.Activity;
import android.net.Uri;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

/**
 * A Firebase Dynamic Links short link under a prefix; the long uri when that fails.
 */
public class ShortUri {
    public interface ShortUriListener {
        void onShortUri(String shortUri);
    }

    private Activity mActivity;
    private String mPrefix;
    private ShortUriListener mListener;

    public ShortUri(Activity activity, String prefix, ShortUriListener listener) {
        mActivity = activity;
        mPrefix = prefix;
        mListener = listener;
    }

    /**
     * The listener runs on the main looper.
     */
    public void getShortUri(String longUri) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longUri))
                .setDomainUriPrefix(mPrefix)
                .buildShortDynamicLink()
                .addOnCompleteListener(mActivity, task -> {
                    // Starts as the long uri, so a failed request still hands the listener a
                    // usable link.
                    String uri = longUri;
                    if (task.isSuccessful()) {
                        uri = task.getResult().getShortLink().toString();
                    } else {
                        Util.log("ShortUri failed: " + task.getException());
                    }
                    mListener.onShortUri(uri);
                });
    }
}
