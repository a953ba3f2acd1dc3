/*
 * Reports promotion page actions to the Tracker, using the App instance as context. Each event is
 * a fixed name, with the page passed as its second argument.
 */
package com.bralerix.plugin.event;

import com.bralerix.plugin.managers.App;
import com.common.track.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker events of the promotion pages; each carries the page it came from.
 */
public class PromotionEvent {

    public static void openHilocker(String page) {
        track("promotion_hilocker_open", page);
    }

    public static void downloadHilocker(String page) {
        track("promotion_hilocker_download", page);
    }

    public static void setWallpaper(String page) {
        track("promotion_wallpaper_set", page);
    }

    public static void openWallpaper(String page) {
        track("promotion_wallpaper_open", page);
    }

    public static void downloadWallpaper(String page) {
        track("promotion_wallpaper_download", page);
    }

    public static void openLockScreen(String page) {
        track("promotion_lock_screen_open", page);
    }

    /**
     * Only the item click carries parameters. The item's id is sent as a string because the map
     * holds strings, so id 2 goes out as "2".
     */
    public static void clickPromotionItem(String page, int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        Tracker.onEvent(App.getInstance(), "promotion_item_click", page, params);
    }

    /**
     * Shared path for the events that carry nothing but the page.
     */
    private static void track(String event, String page) {
        Tracker.onEvent(App.getInstance(), event, page);
    }
}
