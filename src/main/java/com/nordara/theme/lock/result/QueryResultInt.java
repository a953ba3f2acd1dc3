/*
 * Gson-mapped wrapper for one int under "callbackResult"; the no-argument constructor leaves it at
 * zero.
 */
package com.nordara.theme.lock.result;

import com.google.gson.annotations.SerializedName;

public class QueryResultInt {
    @SerializedName("callbackResult")
    private int mCallbackResult;

    public QueryResultInt() {
    }

    public QueryResultInt(int callbackResult) {
        mCallbackResult = callbackResult;
    }
}
