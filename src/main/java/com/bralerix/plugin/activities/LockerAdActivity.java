/*
 * Shows the back-side promotion lock view and also serves as the return point from the
 * overlay-permission settings screen. Closing or backing out of the view ends the activity. The
 * first onResume after creation is skipped. Any later resume checks the draw-over-apps permission.
 * If granted, it flags App.waitAdForLock, enables the locker and tries the lock-screen
 * interstitial, locking directly (and clearing the flag) when show returns false. Otherwise it
 * shows a toast and stays open.
 */
package com.bralerix.plugin.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.nordara.theme.LockConfig;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.PromotionLockView;

public class LockerAdActivity extends Activity {
    /**
     * True until the first onResume, which directly follows onCreate and so cannot be a return
     * from settings.
     */
    private boolean firstStart = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PromotionLockView promotionLockView = (PromotionLockView) LockViewFactory.inflateToContent(this,
                LockViewFactory.ViewType.PROMOTION_LOCK_BACK, PromotionFactory.getLockScreen(this));
        promotionLockView.toBackPromotion();
        promotionLockView.setActionListener(new BaseView.ActionListener() {
            @Override public void onBackPress() {
                finish();
            }

            @Override public void onClose() {
                finish();
            }
        });
        promotionLockView.setPage("PROMOTION_PAGE_BACK");
    }

    @Override protected void onResume() {
        super.onResume();
        // Returning from the overlay permission screen: enable the locker if it was granted.
        if (!firstStart) {
            if (checkPermission()) {
                App.waitAdForLock = true;
                LockConfig.setLockerEnabled(true);
                if (!LockScreenInterstitial.instance.show()) {
                    App.waitAdForLock = false;
                    LockConfig.locker.lock();
                }
                finish();
            } else {
                Toast.makeText(this, R.string.locker_grant_permission_fail, Toast.LENGTH_LONG).show();
            }
        } else {
            firstStart = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        // Before Android M no runtime overlay grant exists, so the check passes outright.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
