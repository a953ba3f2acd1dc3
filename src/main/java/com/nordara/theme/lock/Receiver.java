/*
 * Gson-mapped reply that carries a text result under "result" and a numeric code under
 * "resultCode", both filled through setters.
 */
package com.nordara.theme.lock;

import com.google.gson.annotations.SerializedName;

public class Receiver {
    @SerializedName("result")
    private String mResult;

    @SerializedName("resultCode")
    private int mResultCode;

    public void setResult(String result) {
        mResult = result;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }
}
