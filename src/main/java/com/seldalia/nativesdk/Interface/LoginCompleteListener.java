package com.seldalia.nativesdk.Interface;

/**
 * Login result carrying a code and the user's id, name and avatar.
 */
public interface LoginCompleteListener {
    void onComplete(int code, String id, String name, String avatar);
}
