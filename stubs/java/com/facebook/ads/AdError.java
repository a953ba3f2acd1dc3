/*
 * Stand-in for the outside ad service's error value (own code).
 */
package com.facebook.ads;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int code, String message) {
        mErrorCode = code;
        mErrorMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
