package com.seldalia.nativesdk.Interface;

/**
 * Receives the result code and mark of an ad flow. It is registered through ListenerData.
 */
public interface AdCompleteListener {
    void onComplete(int code, String mark);
}
