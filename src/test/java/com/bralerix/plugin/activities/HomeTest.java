/*
 * Drives MainActivity in Robolectric with a keyboard of a chosen version present, and checks where
 * each tap or back press leads by reading the activities and broadcasts the application shadow
 * recorded. home() builds and settles the screen, then clears what its start opened, so next() in
 * each test returns only what that test's own action started. The tests cover the theme page
 * buttons, store redirects for an old or missing keyboard, the locker entry, back-press
 * promotions, the check-out screen and a SmartCross intent forwarded to the keyboard.
 */
package com.bralerix.plugin.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.managers.AdManager;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.zalrara.thememodule.state.KeyboardActiveState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppSandbox {
    /**
     * One package name serves to install the keyboard and as the expected target of intents, the
     * broadcast action and the store link.
     */
    private static final String IME = "com.emoji.ikeyboard";

    /**
     * Kept so a test can hand a new intent to the same running activity through newIntent.
     */
    private ActivityController<MainActivity> mController;

    /**
     * The version is what the tests vary: with 20 Activate is expected to go to the store, with 40
     * and 1011 to the activation flows.
     */
    private MainActivity home(int version) {
        installKeyboard(IME, version, true);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs tasks posted during setup so whatever the start opens is already recorded when it
        // is cleared next.
        idle();
        // Drops what the start opened (the splash interstitial), so each check sees its own screen.
        app().clearNextStartedActivities();
        return mController.get();
    }

    /**
     * The shadow records started activities and sent broadcasts in order; tests read them instead
     * of really switching screens.
     */
    private ShadowApplication app() {
        return shadowOf((Application) context());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick runs the listener at once; idling then runs what it posted, so the following
     * assertion sees the outcome.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Takes and removes the oldest recorded start, or null when none is left.
     */
    private Intent next() {
        return app().getNextStartedActivity();
    }

    /**
     * Page 0 is the theme page and page 1 the one the locker entry leads to.
     */
    private static int page(MainActivity a) {
        return ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void themePageMoreAndActivateWithThemeReady() {
        MainActivity a = home(40);
        assertEquals(0, page(a));
        Button active = (Button) a.findViewById(R.id.btn_active);
        assertEquals("Activate", active.getText().toString());
        assertTrue(a.findViewById(R.id.locker_more).isShown());
        // The header's banner has loaded: its ad tag shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.icon_ad).getVisibility());

        click(a.findViewById(R.id.btn_more_theme));
        assertEquals(IME, next().getComponent().getPackageName());

        // No loaded ad: the check-out screen comes at once.
        AdManager.mAdMap.remove(AdConstants.AdUnit.Ins_active.ordinal());
        click(active);
        // The last recorded broadcast is the one Activate just sent; its action is the keyboard
        // package and an extra names this app.
        Intent theme = app().getBroadcastIntents().get(app().getBroadcastIntents().size() - 1);
        assertEquals(IME, theme.getAction());
        assertEquals(context().getPackageName(), theme.getStringExtra("themepackname"));
        assertEquals(CheckOutActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void activateSendsMissingOrOldKeyboardToStore() {
        MainActivity a = home(20);
        click(a.findViewById(R.id.btn_active));
        assertEquals("market://details?id=" + IME, next().getDataString());

        // With the keyboard gone, Activate shows a dialog instead; its get button adds
        // referrer=active to the link and dismisses the dialog.
        shadowOf(context().getPackageManager()).deletePackage(IME);
        click(a.findViewById(R.id.btn_active));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_get));
        assertEquals("market://details?id=" + IME + "&referrer=active", next().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lockerEntryGoesToWallpaperPageOnceATap() {
        MainActivity a = home(40);
        click(a.findViewById(R.id.locker_more));
        assertEquals(1, page(a));

        a.onBackPressed();
        assertEquals(0, page(a));
        // Cleared so the count below covers only this gesture.
        ShadowLog.clear();
        View hilocker = a.findViewById(R.id.hilocker);
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP at the same point make one tap; three events must still yield one page
        // change and exactly one tracked event.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            hilocker.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        }
        idle();
        assertEquals(1, page(a));
        int taps = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            taps += item.msg.startsWith("promotion_locker_icon") ? 1 : 0;
        }
        assertEquals(1, taps);
    }

    @Test
    public void backShowsLockerPromotionAtMostTwiceAndSecondBackExits() {
        MainActivity a = home(40);
        for (int i = 0; i < 2; i++) {
            a.onBackPressed();
            assertEquals(LockerAdActivity.class.getName(), next().getComponent().getClassName());
            // Moves the looper clock ahead so delayed tasks of the promotion run before the next
            // back press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        a.onBackPressed();
        assertNull(next());
        assertTrue(a.isFinishing());

        // A fresh MainActivity in the same test, after two promotions were shown: its first back
        // leaves it open, its second finishes it.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        b.onBackPressed();
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void checkOutClosesOnBackAndOpensWallpaperPromotion() {
        CheckOutActivity c = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // Back arrives as a key event, not onBackPressed, so the screen's key handling is what
        // finishes it.
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.isFinishing());

        c = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        click(c.findViewById(R.id.promotion_wallpaper));
        Intent wallpaper = next();
        assertEquals(WallpaperPromotionActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals("CheckOut", wallpaper.getStringExtra("source"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void smartCrossOpenReachesActiveKeyboard() {
        MainActivity a = home(1011);
        Intent open = new Intent(context(), MainActivity.class).putExtra("openType", "SmartCross")
                .putExtra("showAlert", false)
                .putExtra("data", "{\"apps\":[{\"name\":\"A\",\"pkgName\":\"com.a\"}]}");
        // Delivers the extras to the already running activity rather than starting a new one.
        mController.newIntent(open);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(a.findViewById(R.id.btn_active));
        Intent show = next();
        assertEquals(KeyboardActiveState.ACTION_SHOW_FAKE_THEME, show.getAction());
        assertEquals(IME, show.getPackage());
        assertEquals("SmartCross", show.getStringExtra("openType"));
        assertEquals(open.getStringExtra("data"), show.getStringExtra("data"));
        // The default is true, so reading false proves the extra was carried over from the opening
        // intent.
        assertFalse(show.getBooleanExtra("showAlert", true));
    }
}
