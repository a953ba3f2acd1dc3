/*
 * Gson-mapped request that names an action and the client protocol version; the constructor sets
 * version 1, and setProtocolVersion returns this so calls can be chained.
 */
package com.nordara.theme.lock;

import com.google.gson.annotations.SerializedName;

public class Sender {
    @SerializedName("action")
    public String mAction;

    @SerializedName("clientVersion")
    public int mClientVersion;

    public Sender setProtocolVersion(int protocol) {
        mClientVersion = protocol;
        return this;
    }

    public String getAction() {
        return mAction;
    }

    public Sender() {
        setProtocolVersion(1);
    }
}
