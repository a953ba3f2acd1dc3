package com.bralerix.plugin.kika.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.smartcross.app.LOG;

public class GooglePlay {
    private static final String STORE_PACKAGE = "com.android.vending";

    /**
     * Opens the URL in whatever app views it, normally the browser. NEW_TASK because callers may
     * pass a non-activity context.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device views the URL; the tap is lost rather than the app.
            LOG.e(e);
        }
    }

    /**
     * Opens a store URL in the store app when it is there, so the user lands on the install page;
     * without it the browser gets the URL.
     */
    public static void startGooglePlayOrByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(STORE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openBrowser(context, url);
        }
    }
}
