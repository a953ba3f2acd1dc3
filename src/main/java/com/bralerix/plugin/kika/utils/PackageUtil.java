package com.bralerix.plugin.kika.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.common.promotion.PromotionUtils;

public class PackageUtil {
    /** Referrer of the promotion links, so the store counts installs coming from this app. */
    private static final String PROMOTION_REFERRER = "promotion";

    public static boolean isPackageInstalled(Context context, String pkgName) {
        return PromotionUtils.isPackageInstalled(context, pkgName);
    }

    /**
     * Opens a store or web URL in whatever app views it.
     */
    public static void gotoGP(Context context, String url) {
        GooglePlay.openBrowser(context, url);
    }

    public static String getPromotionUrl(String pkgName) {
        return "market://details?id=" + pkgName + "&referrer=" + PROMOTION_REFERRER;
    }

    /**
     * Store page of the package; refer (may be null) says which screen sent the user there. Without
     * a store app the same page opens in the browser.
     */
    public static void gotoGooglePlay(Context context, String pkgName, String refer) {
        String query = "details?id=" + pkgName + (TextUtils.isEmpty(refer) ? "" : "&referrer=" + refer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GooglePlay.openBrowser(context, "https://play.google.com/store/apps/" + query);
        }
    }

    /**
     * Right-to-left layouts swap the sides of the list margins. Layout direction exists from
     * Android 4.2; earlier ones lay out left to right.
     */
    public static boolean isRTL(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
