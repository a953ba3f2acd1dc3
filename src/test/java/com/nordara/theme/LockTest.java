/*
 * Exercises the lock-screen feature through three entry points. LockService reacts to screen-off,
 * power-connected and close-system-dialog broadcasts. LockActivity puts a LockScreen view into its
 * own window, and that view is unlocked by sliding its handle. RemoteLockService answers a binder
 * transaction carrying a JSON request with a JSON reply: resultCode 290 for the actions used here
 * and 291 for REBOOT. The tests share state through LockConfig's static locker and enabled flag
 * and through Robolectric's shadow settings. Broadcasts and posted work reach the code only when
 * the main looper is idled, which the helpers do.
 */
package com.nordara.theme;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.LockScreen;
import com.emoji.ikeyboard.theme.galaxy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockTest extends AppSandbox {

    @Test
    public void screenOffOrPowerLocksOnlyWhenLockerEnabled() {
        // The overlay permission is granted first, so only the locker's enabled flag decides
        // whether a screen-off locks.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LockService.class).create();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The locker starts disabled here, so screen-off starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());

        LockConfig.setLockerEnabled(true);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // getNextStartedActivity removes the intent it returns. The power-connected check below
        // therefore sees a new start, not the screen-off one.
        assertEquals(LockActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(LockActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockScreenShowsChosenBackgroundAndSlidingToTheEndUnlocks() {
        // Stores the background chosen for the lock screen before the activity reads it in setup.
        PromotionFactory.setLockScreenBg(context(), new ViewInfo(2, "wallpaper_2", 0));
        LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        LockScreen screen = lockScreen();
        assertEquals(R.drawable.wallpaper_2, shadowOf(screen.getBackgroundWallpaper().getDrawable()).getCreatedFromResId());
        View bar = screen.findViewById(R.id.slide_bar);
        // Gives the bar a fixed 400-pixel width, so the slide distances below are measured against
        // a known length.
        bar.layout(0, 0, 400, 50);

        // 150 px in 1000 ms is 0.15 px/ms, below half of 400 px and slow, so neither the distance
        // nor the speed unlocks.
        slide(bar, 150, 1000);   // slow and half way: the handle springs back
        assertTrue(LockConfig.locker.isLocked());
        // 100 px in 20 ms is 5 px/ms, so the speed alone unlocks even though the distance is
        // short.
        slide(bar, 100, 20);     // short but fast: a fling
        assertFalse(LockConfig.locker.isLocked());
        assertTrue(activity.isFinishing());
        // On unlock the view is taken out of the window manager, so the search finds nothing.
        assertNull(lockScreen());
    }

    @Test
    public void homeKeyUnlocksOtherDialogReasonsDoNot() {
        // The service must exist for its receiver to get the close-system-dialogs broadcast.
        Robolectric.buildService(LockService.class).create();
        Robolectric.buildActivity(LockActivity.class).setup();
        // Only the "homekey" reason unlocks; "recentapps" leaves the lock in place.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertTrue(LockConfig.locker.isLocked());
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertFalse(LockConfig.locker.isLocked());
    }

    @Test
    public void lockScreenEntryOpensPromotionPage() {
        Robolectric.buildActivity(LockActivity.class).setup();
        lockScreen().findViewById(R.id.lock_promotion).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());
        // The start must carry FLAG_ACTIVITY_NEW_TASK, and the lock is released at the same time.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(LockConfig.locker.isLocked());
    }

    @Test
    public void remoteEnableWithoutPermissionAsksAndEnablesOnceGranted() throws Exception {
        Robolectric.buildService(LockService.class).create();
        // Enabled when the service starts, disabled later: the request still ends in enabling.
        LockConfig.setLockerEnabled(true);
        // Bound after the enabled flag is set and the service is created, so the disable and
        // enable requests below act on a running locker.
        IBinder binder = bindRemote();
        call(binder, "DISABLE_LOCK");
        // ENABLE_LOCK reports 290 even though the overlay permission is missing. Instead of
        // enabling, it opens the overlay-permission settings screen.
        assertEquals(290, call(binder, "ENABLE_LOCK").getInt("resultCode"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());
        assertFalse(callback(binder, "QUERY_LOCK_PERMISSION").getBoolean("callbackResult"));
        // The locker stays disabled while the permission is not granted.
        assertFalse(LockConfig.isLockerEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the pending enable is carried out within 500 ms of
        // main-looper time, without a second ENABLE_LOCK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(callback(binder, "QUERY_LOCK_ENABLED").getBoolean("callbackResult"));
        assertTrue(callback(binder, "QUERY_LOCK_PERMISSION").getBoolean("callbackResult"));
        assertEquals(1, callback(binder, "QUERY_PROTOCOL_VERSION").getInt("callbackResult"));
    }

    @Test
    public void remoteLockUnlockDisableAndUnknownAction() throws Exception {
        LockConfig.setLockerEnabled(true);
        // LockService is not created in this test: the remote service alone handles LOCK.
        IBinder binder = bindRemote();
        assertEquals(290, call(binder, "LOCK").getInt("resultCode"));
        assertEquals(LockActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Robolectric does not launch started activities, so LockActivity is built by hand to give
        // UNLOCK a lock to release.
        Robolectric.buildActivity(LockActivity.class).setup();
        assertEquals(290, call(binder, "UNLOCK").getInt("resultCode"));
        assertFalse(LockConfig.locker.isLocked());

        assertEquals(290, call(binder, "DISABLE_LOCK").getInt("resultCode"));
        assertFalse(LockConfig.isLockerEnabled());
        // An action the service does not know gets 291 instead of 290.
        assertEquals(291, call(binder, "REBOOT").getInt("resultCode"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void broadcast(Intent intent) {
        context().sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper. Idling delivers it before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock view that LockActivity put in its own window, or null. */
    private LockScreen lockScreen() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        // Looks through every view the shadow window manager holds. The first LockScreen found is
        // returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockScreen) {
                return (LockScreen) view;
            }
        }
        return null;
    }

    /** Drags the handle from its start by dx pixels over the given time, then lets go. */
    private static void slide(View bar, float dx, long millis) {
        // All four events share this down time, and their event times count from it.
        long t = SystemClock.uptimeMillis();
        // y = 25 is the vertical middle of the 50-pixel bar laid out above; x = 10 is the handle's
        // start.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 25, 0));
        // Two moves give the velocity tracker two samples. For dx = 100 and millis = 20 they are x
        // = 60 at t+10 and x = 110 at t+20.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, 10 + dx / 2, 25, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_MOVE, 10 + dx, 25, 0));
        // Released at the last move's place and time, so the speed at release comes from the two
        // moves alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10 + dx, 25, 0));
    }

    private static IBinder bindRemote() {
        // Calls onBind directly with the interface name as action, so the returned binder is the
        // service's in-process object.
        return Robolectric.buildService(RemoteLockService.class).create().get()
                .onBind(new Intent("com.nordara.theme.IRemoteLockService"));
    }

    /** Calls the service as another app's copy of the interface would, through a transaction. */
    private static JSONObject call(IBinder binder, String action) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must name the interface, since a generated binder rejects a transaction whose
        // token differs.
        data.writeInterfaceToken("com.nordara.theme.IRemoteLockService");
        data.writeString("{\"action\":\"com.nordara.theme.ipc.action." + action + "\",\"clientVersion\":1}");
        // Code 1 is IBinder.FIRST_CALL_TRANSACTION, the interface's first method, which takes the
        // request string.
        binder.transact(1, data, reply, 0);
        // Rethrows any exception the service wrote into the reply before the result string.
        reply.readException();
        return new JSONObject(reply.readString());
    }

    /**
     * Unwraps a query answer: the outer reply must be 290, and its "result" field is itself a JSON
     * string holding callbackResult.
     */
    private static JSONObject callback(IBinder binder, String action) throws Exception {
        JSONObject answer = call(binder, action);
        assertEquals(290, answer.getInt("resultCode"));
        return new JSONObject(answer.getString("result"));
    }
}
