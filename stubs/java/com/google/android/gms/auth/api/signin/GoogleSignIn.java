/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin), which no reachable registry
 * serves as a jar. The sign-in intent is a plain Intent with action ACTION_SIGN_IN
 * ("com.google.android.gms.auth.GOOGLE_SIGN_IN"); whoever plays the sign-in activity (a test, the
 * example host) answers with a result intent that carries the account as these String extras
 * (ACTION_SIGN_IN and the EXTRA_* constants are the stand-in's own, not in the real library):
 *   EXTRA_ID           "com.google.android.gms.auth.api.signin.id"            the account id (required)
 *   EXTRA_DISPLAY_NAME "com.google.android.gms.auth.api.signin.display_name"  optional
 *   EXTRA_PHOTO_URL    "com.google.android.gms.auth.api.signin.photo_url"     optional, parsed as a Uri
 *   EXTRA_ID_TOKEN     "com.google.android.gms.auth.api.signin.id_token"      optional
 * A null intent or one without EXTRA_ID fails with ApiException(SIGN_IN_CANCELLED). A successful
 * read is remembered (in this process) for getLastSignedInAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignIn";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.id";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.display_name";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.photo_url";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.id_token";

    private static GoogleSignInAccount sLastAccount = null;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d(TAG, "getClient " + activity.getLocalClassName());
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            Log.d(TAG, "getSignedInAccountFromIntent: no account, SIGN_IN_CANCELLED");
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
            data.getStringExtra(EXTRA_ID),
            data.getStringExtra(EXTRA_DISPLAY_NAME),
            photoUrl == null ? null : Uri.parse(photoUrl),
            data.getStringExtra(EXTRA_ID_TOKEN));
        sLastAccount = account;
        Log.d(TAG, "getSignedInAccountFromIntent: signed in " + account.getId());
        return new Task<>(account, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Log.d(TAG, "getLastSignedInAccount -> " + (sLastAccount == null ? "none" : sLastAccount.getId()));
        return sLastAccount;
    }
}
