/*
 * Stand-in for Google sign-in's GoogleSignInClient (see GoogleSignIn.java): gives the intent that
 * starts the sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    /**
     * A plain intent with the sign-in action; the host answers it with a result intent carrying
     * the account's extras (GoogleSignIn.EXTRA_*).
     */
    public Intent getSignInIntent() {
        Log.d(GoogleSignIn.TAG, "getSignInIntent " + mOptions);
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
