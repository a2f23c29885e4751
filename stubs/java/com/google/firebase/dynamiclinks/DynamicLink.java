/*
 * Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase.dynamiclinks), which no
 * reachable registry serves as a jar. buildShortDynamicLink makes the long link
 * <prefix>/?link=<link, URL-encoded> and answers the short link <prefix>/<base-36 hash of the long
 * link>; an empty prefix or one that is not http(s) fails the task. Logs (tag "FirebaseDynamicLinks")
 * "buildShortDynamicLink <long link> -> <short link>" or "buildShortDynamicLink error: <message>".
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {
    private static final String TAG = "FirebaseDynamicLinks";

    public static final class Builder {
        private Uri mLink;
        private String mDomainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            mDomainUriPrefix = domainUriPrefix;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String prefix = mDomainUriPrefix == null ? "" : mDomainUriPrefix;
            if (!prefix.startsWith("http://") && !prefix.startsWith("https://")) {
                String error = "invalid domain uri prefix: '" + prefix + "'";
                Log.i(TAG, "buildShortDynamicLink error: " + error);
                return new Task<>(null, new IllegalArgumentException(error));
            }
            String longLink = prefix + "/?link=" + Uri.encode(String.valueOf(mLink));
            Uri shortLink = Uri.parse(prefix + "/" + Long.toString(longLink.hashCode() & 0xffffffffL, 36));
            Log.i(TAG, "buildShortDynamicLink " + longLink + " -> " + shortLink);
            return new Task<>(() -> shortLink, null);
        }
    }
}
