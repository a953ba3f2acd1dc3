/*
 * Stand-in for the outside promotion library (own code): package lookups, opening an app or its
 * store page, and the overlay ("draw over other apps") permission that the lock screen needs.
 * Callers pass application or base contexts, so every start adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.common.promotion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PromotionUtils {

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the promoted app when it is installed, else its store page with the source as the
     * install referrer. isHilocker only tells which promotion asks; both go the same way.
     */
    public static void promotionApp(Context context, String pkg, boolean isHilocker, String source) {
        if (isPackageInstalled(context, pkg)) {
            openApp(context, pkg);
            return;
        }
        String query = "details?id=" + pkg + "&referrer=" + source;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        // Without a store app the same page opens in the browser.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/" + query));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Overlay permission is granted at install time below Android M. */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts the package's launcher activity; a package without one is left alone. */
    public static void openApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
