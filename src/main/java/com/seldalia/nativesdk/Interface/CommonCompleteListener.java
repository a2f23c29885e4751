/*
 * Callback receiving an integer status and a JSONObject result.
 */
package com.seldalia.nativesdk.Interface;

import org.json.JSONObject;

public interface CommonCompleteListener {
    void onComplete(int status, JSONObject jsonObject);
}
