/*
 * Gson-mapped wrapper for one boolean under "callbackResult"; the no-argument constructor leaves
 * it false for deserialization.
 */
package com.nordara.theme.lock.result;

import com.google.gson.annotations.SerializedName;

public class QueryResultBoolean {
    @SerializedName("callbackResult")
    private boolean mCallbackResult;

    public QueryResultBoolean() {
    }

    public QueryResultBoolean(boolean callbackResult) {
        mCallbackResult = callbackResult;
    }
}
