/*
 * Callback receiving an integer status and a JSONArray result.
 */
package com.seldalia.nativesdk.Interface;

import org.json.JSONArray;

public interface CommonListCompleteListener {
    void onComplete(int status, JSONArray jsonArray);
}
