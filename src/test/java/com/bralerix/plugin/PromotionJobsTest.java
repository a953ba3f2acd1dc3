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

import com.bralerix.plugin.activities.LockerAdActivity;
import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.activities.PromotionPreviewActivity;
import com.bralerix.plugin.activities.WallpaperPromotionActivity;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.LockScreen;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionJobsTest extends AppSandbox {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Robolectric's own wallpaper shadow cannot load on sdk 35 (it names a class of sdk 36), so
     * this one stands in for the system's wallpaper service and keeps what was set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static Bitmap sWallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            sWallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpaperPageSetsWallpaperAndOpensMoreWallpapers() {
        Activity activity = Robolectric.buildActivity(WallpaperPromotionActivity.class).setup().get();
        activity.findViewById(R.id.wallpaper).performClick();
        idle(600);
        assertNotNull(WallpaperShadow.sWallpaper);
        assertEquals(activity.getString(R.string.promotion_wallpaper_set_succ),
                ((TextView) activity.findViewById(R.id.wallpaper_setting_txt)).getText().toString());

        // No wallpaper app: its store page.
        activity.findViewById(R.id.wallpaper_more).performClick();
        assertEquals("market://details?id=com.zalrara.wallpaper&referrer=promotion", nextStarted().getDataString());
    }

    @Test
    public void moreWallpapersOpensInstalledApp() {
        installPackage("com.zalrara.wallpaper", 1);
        Activity activity = Robolectric.buildActivity(WallpaperPromotionActivity.class).setup().get();
        activity.findViewById(R.id.wallpaper_more).performClick();
        assertEquals("com.zalrara.wallpaper", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void lockerEntryEnablesLockerOrAsksForPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<WallpaperPromotionActivity> controller =
                Robolectric.buildActivity(WallpaperPromotionActivity.class).setup();
        controller.get().findViewById(R.id.hilocker).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertFalse(LockConfig.isLockerEnabled());

        // Granted in settings: coming back enables the locker and locks.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());

        controller.get().findViewById(R.id.hilocker).performClick();
        Intent intent = nextStarted();
        assertEquals(LockerSetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("locker", PromotionFactory.getLockScreen(context()).image);
    }

    @Test
    public void lockerSetPreviewsAndGuidesToHiLocker() {
        assertTrue(Robolectric.buildActivity(LockerSetActivity.class).setup().get().isFinishing());

        Intent intent = new Intent(context(), LockerSetActivity.class)
                .putExtra("EXTRA_INFO", new ViewInfo(1, "wallpaper_1", 0));
        Activity activity = Robolectric.buildActivity(LockerSetActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(R.id.locker)).getChildAt(0) instanceof LockScreen);
        activity.findViewById(R.id.hilocker_guide_flow).performClick();
        assertEquals("market://details?id=com.hilocker&referrer=promotion", nextStarted().getDataString());

        installPackage("com.hilocker", 1);
        activity = Robolectric.buildActivity(LockerSetActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.open_hi_locker),
                ((TextView) activity.findViewById(R.id.promotion_locker_guide_txt)).getText().toString());
        activity.findViewById(R.id.hilocker_guide_flow).performClick();
        assertEquals("com.hilocker", nextStarted().getComponent().getPackageName());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockerAdLocksOnReturnWithPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        controller.pause().resume();
        assertEquals(context().getString(R.string.locker_grant_permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(LockConfig.isLockerEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(LockActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void patternsSaveAndPreviewOrPromoteHiLocker() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        idle(100);
        RecyclerView list = (RecyclerView) pager.getChildAt(1);
        // fixme find the right page
        list.getChildAt(0).performClick();
        idle(500);
        Intent preview = nextStarted();
        assertEquals(PromotionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("EXTRA_FOR_LOCKER", false));
        assertEquals(0, PromotionFactory.getLockPattern(context()));

        list.getChildAt(2).performClick();
        idle(500);
        preview = nextStarted();
        assertFalse(preview.getBooleanExtra("EXTRA_FOR_LOCKER", true));
        Activity previewActivity = Robolectric.buildActivity(PromotionPreviewActivity.class, preview).setup().get();
        View content = ((ViewGroup) previewActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof PromotionHilockerView);
    }
}
