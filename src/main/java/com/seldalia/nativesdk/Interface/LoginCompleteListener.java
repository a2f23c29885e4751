package com.seldalia.nativesdk.Interface;

/**
 * Login result carrying a code, pid, token and message.
 */
public interface LoginCompleteListener {
    void onComplete(int code, String pid, String token, String msg);
}
