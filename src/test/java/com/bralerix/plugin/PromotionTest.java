/*
 * Drives the promotion screens in Robolectric: it builds activities, clicks views found by id,
 * advances the main looper for delayed work, and checks the intents the application recorded as
 * started. Started intents are read one at a time from a queue, so each check sees the next start
 * after those already taken; clearNextStartedActivities drops leftovers where a screen starts more
 * than the test checks. Keyboards and apps on the device come from AppSandbox, which also resets
 * the app's statics after each test.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.LockerAdActivity;
import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.activities.PromotionPreviewActivity;
import com.bralerix.plugin.activities.WallpaperPromotionActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.lock.PromotionAllView;
import com.bralerix.plugin.views.lock.PromotionHilockerView;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.nordara.theme.LockActivity;
import com.nordara.theme.LockConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionTest extends AppSandbox {

    /**
     * Removes and returns the oldest unread started intent, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * On an empty queue, or on an intent that names no component such as an action-only settings
     * intent, getComponent fails with an exception rather than an assertion message.
     */
    private static Intent assertStarted(Class<?> activity) {
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Moves the looper's clock forward by ms and runs each task posted for that span; the 600 and
     * 500 used below let delayed click work finish before its result is checked.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the preview that was just started and returns the view it shows. */
    private static View startedPreview() {
        // The started intent is passed on, so the preview gets whatever extras the clicked item
        // put in it; setup takes it through create, start and resume.
        Intent intent = assertStarted(PromotionPreviewActivity.class);
        Activity preview = Robolectric.buildActivity(PromotionPreviewActivity.class, intent).setup().get();
        // The first child of the content frame is the root view the preview set as its content.
        return ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Robolectric's wallpaper shadow fails on sdk 35 (it names an sdk 36 class): keeps which drawable was set. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static because the shadow and the test have no shared instance; it holds the drawable id
         * the last set bitmap was decoded from.
         */
        static int sWallpaperRes;

        /**
         * Replaces only the four-argument setBitmap and returns 1 as the wallpaper id.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            sWallpaperRes = shadowOf(bitmap).getCreatedFromResId();
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void homeWallpaperPageSetsWallpaperAndOpensMoreWallpapers() {
        installKeyboard("com.emoji.ikeyboard", 100, true);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        activity.findViewById(R.id.wallpaper).performClick();
        // Lets the delayed wallpaper work run before the drawable and the result text are checked.
        idle(600);
        assertEquals(R.drawable.locker, WallpaperShadow.sWallpaperRes);
        TextView result = (TextView) activity.findViewById(R.id.wallpaper_setting_txt);
        assertEquals(activity.getString(R.string.promotion_wallpaper_set_succ), result.getText().toString());

        // Drops starts left by earlier steps so nextStarted returns the one from the next click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.wallpaper_more).performClick();
        assertEquals("market://details?id=com.zalrara.wallpaper&referrer=promotion",
                nextStarted().getDataString());
        // Once the wallpaper app is installed, the same button on a newly built screen launches
        // that package instead of its store page.
        installPackage("com.zalrara.wallpaper", 1);
        activity = Robolectric.buildActivity(WallpaperPromotionActivity.class).setup().get();
        activity.findViewById(R.id.wallpaper_more).performClick();
        assertEquals("com.zalrara.wallpaper", nextStarted().getComponent().getPackageName());

        // A wallpaper's preview sets the wallpaper it shows: here the third, wallpaper_2.
        activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((RecyclerView) ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0)).getChildAt(2).performClick();
        startedPreview().findViewById(R.id.wallpaper).performClick();
        idle(600);
        assertEquals(R.drawable.wallpaper_2, WallpaperShadow.sWallpaperRes);
    }

    @Test
    public void lockerEntryAsksForPermissionOrEnablesLocker() {
        // Without overlay permission the locker entry sends the user to the overlay settings page.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<WallpaperPromotionActivity> controller =
                Robolectric.buildActivity(WallpaperPromotionActivity.class).setup();
        controller.get().findViewById(R.id.hilocker).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());

        // Granted in settings: coming back enables the locker and locks.
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands in for coming back from settings; the locker is enabled only
        // after this resume.
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertStarted(LockActivity.class);

        // Clears the stored locker preferences; with permission already granted, the next click
        // enables the locker directly, stores "locker" as the background and opens
        // LockerSetActivity rather than the settings page.
        context().getSharedPreferences("locker", 0).edit().clear().commit();
        controller.get().findViewById(R.id.hilocker).performClick();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals("locker", context().getSharedPreferences("locker", 0).getString("bg_path", null));
        assertStarted(LockerSetActivity.class);
    }

    @Test
    public void lockerSetPreviewsAndGuidesToHiLocker() {
        // Without an EXTRA_INFO extra the activity finishes at once.
        assertTrue(Robolectric.buildActivity(LockerSetActivity.class).setup().get().isFinishing());

        Intent intent = new Intent(context(), LockerSetActivity.class)
                .putExtra("EXTRA_INFO", new ViewInfo(1, "wallpaper_1", 0));
        Activity activity = Robolectric.buildActivity(LockerSetActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(R.id.locker)).getChildAt(0) instanceof LockScreen);
        activity.findViewById(R.id.hilocker_guide_flow).performClick();
        assertEquals("market://details?id=com.hilocker&referrer=promotion", nextStarted().getDataString());

        // Same pattern as the wallpaper app: store page while it is missing, launch once it is
        // installed.
        installPackage("com.hilocker", 1);
        activity = Robolectric.buildActivity(LockerSetActivity.class, intent).setup().get();
        activity.findViewById(R.id.hilocker_guide_flow).performClick();
        assertEquals("com.hilocker", nextStarted().getComponent().getPackageName());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockerAdLocksAtOnceOrAfterPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        // With permission, a click on the background locks at once and closes this screen.
        Activity activity = Robolectric.buildActivity(LockerAdActivity.class).setup().get();
        activity.findViewById(R.id.background).performClick();
        assertStarted(LockActivity.class);
        assertTrue(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LockerAdActivity> controller =
                Robolectric.buildActivity(LockerAdActivity.class).setup();
        controller.get().findViewById(R.id.background).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        // Returning from settings still without permission shows the failure toast.
        controller.pause().resume();
        assertEquals(context().getString(R.string.locker_grant_permission_fail),
                ShadowToast.getTextOfLatestToast());

        // Granted: the locker is enabled and the screen locks once the lock interstitial closes.
        ShadowSettings.setCanDrawOverlays(true);
        // Disabled first, so the check after the next resume shows that this resume enabled it
        // again.
        LockConfig.setLockerEnabled(false);
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        // The interstitial is built from the recorded intent, so it sees what the lock ad screen
        // put in it.
        Robolectric.buildActivity(FacebookInterstitialActivity.class, nextStarted()).setup().get().finish();
        assertStarted(LockActivity.class);

        // Granted with no lock ad loaded: it locks at once, and no later lock ad locks again.
        AdManager.mAdMap.remove(AdConstants.AdUnit.Ins_lock.ordinal());
        Robolectric.buildActivity(LockerAdActivity.class).setup().pause().resume();
        assertStarted(LockActivity.class);
        assertFalse(App.waitAdForLock);
    }

    @Test
    public void promotionItemsOpenTheirPreviews() {
        ShadowSettings.setCanDrawOverlays(true);
        // Starts from 3, so the 0 read after the first pattern click shows that click stored it.
        PromotionFactory.setLockPattern(context(), 3);
        Activity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The pager adds its pages in order: wallpapers, then lock patterns.
        ((RecyclerView) pager.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(startedPreview() instanceof PromotionAllView);

        pager.setCurrentItem(1);
        // Read after setCurrentItem so the pattern page has been added and laid out.
        RecyclerView patterns = (RecyclerView) pager.getChildAt(1);
        patterns.getChildAt(0).performClick();
        // The cell acts only from its scale animation's listener, after the press effect has
        // played, so the clock is moved on before the preview is looked for.
        idle(500);
        assertTrue(startedPreview() instanceof LockScreen);
        assertEquals(0, PromotionFactory.getLockPattern(context()));

        patterns.getChildAt(2).performClick();
        idle(500);
        // The third cell opens the HiLocker preview instead of a lock screen.
        assertTrue(startedPreview() instanceof PromotionHilockerView);
        // Still 0: this cell leaves the stored pattern as the first click set it.
        assertEquals(0, PromotionFactory.getLockPattern(context()));
    }
}
