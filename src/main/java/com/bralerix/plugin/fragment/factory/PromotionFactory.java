package com.bralerix.plugin.fragment.factory;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.plugin.fragment.item.ViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion pages' items and the lock screen choices the user made.
 */
public class PromotionFactory {
    /** Order matters: PromotionActivity's pages are indexed by these ordinals. */
    public enum Promotion {
        PROMOTION_WALLPAPER, PROMOTION_HILOCKER
    }

    /** The theme's own wallpaper, the lock screen's background until another is chosen. */
    private static final String THEME_WALLPAPER = "locker";
    private static final String[] WALLPAPERS = {THEME_WALLPAPER, "wallpaper_1", "wallpaper_2"};
    private static final String[] LOCK_PATTERNS = {"pattern_0", "pattern_1", "pattern_2", "pattern_3"};

    /** The lock module's preferences, so turning the locker off also forgets the background. */
    private static final String PREFS = "locker";
    private static final String KEY_BG = "bg_path";
    private static final String KEY_PATTERN = "lock_pattern";

    public static List<ViewInfo> getWallpaperList(Context context) {
        return list(WALLPAPERS, Promotion.PROMOTION_WALLPAPER);
    }

    /**
     * Ids follow the list order, as the adapter compares a saved id with the position.
     */
    public static List<ViewInfo> getLockPatternList(Context context) {
        return list(LOCK_PATTERNS, Promotion.PROMOTION_HILOCKER);
    }

    private static List<ViewInfo> list(String[] images, Promotion promotion) {
        List<ViewInfo> list = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            list.add(new ViewInfo(i, images[i], promotion.ordinal()));
        }
        return list;
    }

    public static ViewInfo getLockScreen(Context context) {
        String image = prefs(context).getString(KEY_BG, THEME_WALLPAPER);
        return new ViewInfo(0, image, Promotion.PROMOTION_WALLPAPER.ordinal());
    }

    public static void setLockScreenBg(Context context, ViewInfo info) {
        prefs(context).edit().putString(KEY_BG, info.image).apply();
    }

    public static void setLockPattern(Context context, int id) {
        prefs(context).edit().putInt(KEY_PATTERN, id).apply();
    }

    public static int getLockPattern(Context context) {
        return prefs(context).getInt(KEY_PATTERN, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
