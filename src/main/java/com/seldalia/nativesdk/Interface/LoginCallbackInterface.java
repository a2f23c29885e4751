/*
 * Callback receiving a code, a message and a UserData object.
 */
package com.seldalia.nativesdk.Interface;

import com.seldalia.nativesdk.Class.DataClass.UserData;

public interface LoginCallbackInterface {
    void onCallback(int code, String msg,UserData userData);
}
