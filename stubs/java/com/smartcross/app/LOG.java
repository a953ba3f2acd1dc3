/*
 * Stand-in for the outside cross-promotion library's log helper (own code): a Logcat wrapper.
 */
package com.smartcross.app;

import android.util.Log;

public class LOG {
    private static final String TAG = "SmartCross";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
