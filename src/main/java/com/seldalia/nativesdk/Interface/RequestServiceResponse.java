/*
 * Callback receiving a boxed Boolean success flag and a string result.
 */
package com.seldalia.nativesdk.Interface;

public interface RequestServiceResponse {
    void onResponse(Boolean success, String result);
}
