/*
 * Stand-in for the outside analytics service (own code): the service cannot be reached here, so
 * each event is written to Logcat under the tag "Tracker" with its value and parameters.
 */
package com.common.track;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void onEvent(Context context, String event, String value, Map<String, String> params) {
        Log.i(TAG, event + " " + value + " " + params);
    }
}
