/*
 * Stand-in for the dorravio SDK framework's plug-in base class: the lifecycle calls the host
 * forwards to a plug-in. Each only logs; a plug-in overrides them and calls super.
 */
package org.dorravio.sdk.bases;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class BaseSdk {
    private static final String TAG = "DorravioSDK";

    public void onActivityCreate(Activity activity) {
        Log.d(TAG, "onActivityCreate " + activity);
    }

    public void doLogin() {
        Log.d(TAG, "doLogin");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
