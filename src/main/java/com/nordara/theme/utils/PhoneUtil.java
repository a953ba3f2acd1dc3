package com.nordara.theme.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels for sizing the lock window.
 */
public class PhoneUtil {

    public static int getDisplayHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    /**
     * 0 when the platform names no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The whole screen, navigation bar included where the platform can tell (API 17+), since the
     * lock window is meant to cover it.
     */
    private static DisplayMetrics getMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }
}
