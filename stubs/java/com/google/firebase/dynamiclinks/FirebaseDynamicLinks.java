/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no reachable registry
 * serves as a jar: hands out a DynamicLink.Builder (see DynamicLink for how a short link is made).
 */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return sInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
