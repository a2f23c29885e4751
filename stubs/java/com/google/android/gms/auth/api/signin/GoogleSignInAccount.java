/*
 * Stand-in for Google sign-in's GoogleSignInAccount (see GoogleSignIn.java): the signed-in account
 * as the result intent's extras gave it.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;
    private final Uri mPhotoUrl;
    private final String mIdToken;

    GoogleSignInAccount(String id, String displayName, Uri photoUrl, String idToken) {
        mId = id;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
