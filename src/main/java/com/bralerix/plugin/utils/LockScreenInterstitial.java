package com.bralerix.plugin.utils;

import com.nordara.theme.LockConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;

/**
 * The lock-screen interstitial. When the locker has just been enabled (App.waitAdForLock), the
 * screen locks as the ad closes instead of at once, so the ad is seen first.
 */
public class LockScreenInterstitial {
    public static final LockScreenInterstitial instance = new LockScreenInterstitial();

    private LockScreenInterstitial() {
    }

    /**
     * @return true when the ad was loaded and is now shown
     */
    public boolean show() {
        // AdManager.isShowAd is kept for the home screen's return it was set for: this ad comes
        // from the locker promotion itself, so it must not use the skip up.
        boolean skipHomeAd = AdManager.isShowAd;
        AdManager.isShowAd = false;
        boolean shown = AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_lock.ordinal(), new SimpleAdListener() {
            @Override
            public void onAdClosed() {
                if (App.waitAdForLock) {
                    App.waitAdForLock = false;
                    LockConfig.locker.lock();
                }
            }
        });
        AdManager.isShowAd = skipHomeAd;
        return shown;
    }
}
