/*
 * Stand-in for Google Play services' ApiException (com.google.android.gms.common.api), which no
 * reachable registry serves as a jar. The real one is built from a Status; this one takes the
 * status code as a plain int (the message is "<code>: ", like a Status without a message).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
