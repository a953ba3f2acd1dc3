/*
 * Checks AdManager's interstitial units end to end: an ad is loaded, shown through the activity it
 * starts, and closed by skip, call to action, back or cancel, while a listener records its open
 * and close callbacks in mHeard and tracked events are read from the Tracker log tag. State shared
 * with the app is the AdManager singleton and the static flags AdManager.isShowAd and
 * App.waitAdForLock, which tests set directly. started() skips over other screens the app opens on
 * the way to the one checked.
 */
package com.bralerix.plugin.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.activities.BrandInterstitialAcitivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.facebook.ads.NativeAd;
import com.nordara.theme.LockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.bralerix.plugin.ad.AdConstants.AdUnit.Ins_active;
import static com.bralerix.plugin.ad.AdConstants.AdUnit.Ins_lock;
import static com.bralerix.plugin.ad.AdConstants.AdUnit.Ins_splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdManagerTest extends AppSandbox {
    /**
     * Callbacks in the order heard; tests compare the whole list as its string, such as "[opened,
     * closed]".
     */
    private final List<String> mHeard = new ArrayList<>();
    private final SimpleAdListener mListener = new SimpleAdListener() {
        @Override
        public void onAdOpened() {
            mHeard.add("opened");
        }

        @Override
        public void onAdClosed() {
            mHeard.add("closed");
        }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of that class, skipping others the screens start on the way. */
    private Intent started(Class<?> screen) {
        // Skipped intents are removed for good, so a later call cannot find an activity started
        // before the one matched; null once the record runs out.
        Intent intent;
        do {
            intent = shadowOf((Application) context()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True when any Tracker entry begins with the event name, which lets the message carry more
     * after it.
     */
    private static boolean tracked(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeShowsBrandAdFirstThenOrdinaryOne_floatingBoxComesAndGoes() {
        installKeyboard("com.emoji.ikeyboard", 100, true);
        // Lets the ad load started by the keyboard install finish before the fill is read.
        idle();
        NativeAd ad = AdManager.getInstance().getFbAd(Ins_splash.ordinal());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent brand = started(BrandInterstitialAcitivity.class);
        // The extra carries the ad unit's ordinal; -1 as default shows when it is missing.
        assertEquals(Ins_splash.ordinal(), brand.getIntExtra("facebook", -1));

        Activity screen = Robolectric.buildActivity(BrandInterstitialAcitivity.class, brand).setup().get();
        assertEquals(ad.getAdTitle(), text(screen, R.id.nativeAdTitle));
        assertEquals(ad.getAdBody(), text(screen, R.id.nativeAdBody));
        assertEquals(ad.getAdCallToAction(), text(screen, R.id.nativeAdCallToAction));
        assertEquals("SKIP", text(screen, R.id.nativeAdSkip));
        screen.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(screen.isFinishing());

        // The used fill is replaced; the next return home gets the ordinary interstitial.
        idle();
        // Leaving and coming back home is what triggers the next interstitial, now the ordinary
        // one.
        home.pause().stop().restart();
        assertNotNull(started(FacebookInterstitialActivity.class));

        ViewGroup frame = (ViewGroup) home.get().findViewById(R.id.floating_ad_frame);
        // The floating box holds one ad view while home lives; destroying the screen must empty
        // it.
        assertEquals(1, frame.getChildCount());
        frame.getChildAt(0).performClick();
        assertTrue(tracked("adNative click"));
        home.resume().pause().stop().destroy();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void callToActionClickIsTrackedAndCloses_shownFillIsReplaced() {
        // A null listener is passed for the load; idling runs it so a fill exists before it is
        // shown.
        AdManager.getInstance().loadAd(Ins_active.ordinal(), null);
        idle();
        NativeAd shown = AdManager.getInstance().getFbAd(Ins_active.ordinal());
        assertTrue(AdManager.getInstance().showAd(Ins_active.ordinal(), mListener));
        Intent intent = started(FacebookInterstitialActivity.class);
        Activity screen = Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().get();
        screen.findViewById(R.id.nativeAdCallToAction).performClick();
        assertTrue(tracked("adIns click"));
        assertTrue(screen.isFinishing());
        assertEquals("[opened, closed]", mHeard.toString());
        // A new fill object after showing shows the used one was replaced.
        assertNotSame(shown, AdManager.getInstance().getFbAd(Ins_active.ordinal()));

        // Back finishes through the base onBackPressed (on a device by finish, which Robolectric's
        // base skips), then its own finish: one close.
        idle();
        // Cleared so the list reflects only this second showing.
        mHeard.clear();
        assertTrue(AdManager.getInstance().showAd(Ins_active.ordinal(), mListener));
        screen = Robolectric.buildActivity(FacebookInterstitialActivity.class, started(FacebookInterstitialActivity.class)).setup().get();
        screen.onBackPressed();
        screen.finish();
        assertEquals("[opened, closed]", mHeard.toString());
    }

    @Test
    public void noLoadedAdOrSkipFlag_nothingShown() {
        // This test loads nothing first, so showing fails and no screen starts.
        assertFalse(AdManager.getInstance().showAd(Ins_active.ordinal(), mListener));
        assertNull(started(FacebookInterstitialActivity.class));
        // Runs posted work so the next calls see the unit loaded, as the comment below assumes.
        idle();

        // The skip covers exactly one interstitial, even with a loaded ad.
        AdManager.isShowAd = true;
        // With the flag set, this one call is refused without any callback, and the next call
        // shows as usual.
        assertFalse(AdManager.getInstance().showAd(Ins_active.ordinal(), mListener));
        assertNull(started(FacebookInterstitialActivity.class));
        assertTrue(mHeard.isEmpty());
        assertTrue(AdManager.getInstance().showAd(Ins_active.ordinal(), mListener));
        assertNotNull(started(FacebookInterstitialActivity.class));
    }

    @Test
    public void lockAdAfterLockerEnabledLocksAsItCloses() {
        idle();
        // Both flags set: the lock ad must ignore isShowAd, and the lock screen must wait for the
        // ad to close.
        App.waitAdForLock = true;
        AdManager.isShowAd = true;
        assertTrue(LockScreenInterstitial.instance.show());
        // The home screen's pending skip is not used up by this ad.
        assertTrue(AdManager.isShowAd);
        Intent intent = started(FacebookInterstitialActivity.class);
        assertEquals(Ins_lock.ordinal(), intent.getIntExtra("facebook", -1));
        Activity screen = Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().get();
        // No lock screen yet while the ad is up; it starts only after cancel, which also clears
        // the wait flag.
        assertNull(started(LockActivity.class));
        screen.findViewById(R.id.nativeAdCancel).performClick();
        assertNotNull(started(LockActivity.class));
        assertFalse(App.waitAdForLock);
    }
}
