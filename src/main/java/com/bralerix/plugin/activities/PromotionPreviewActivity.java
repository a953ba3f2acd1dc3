/*
 * Picks one of three BaseView layouts from the intent extras, makes it the whole content, and
 * sends its back, close and slide actions to finishing the activity. The chosen view is kept so
 * the activity's resume and pause reach it, and onCreate sets it before either of them runs.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.widgets.SlideBar;

/**
 * Full-screen preview of a promotion item ("EXTRA_INFO"): the lock screen itself when
 * "EXTRA_FOR_LOCKER" is true, else the item's own promotion page (wallpaper or HiLocker pattern).
 */
public class PromotionPreviewActivity extends AppCompatActivity {
    /**
     * Set on every branch of onCreate, so onResume and onPause call it without a null check.
     */
    private BaseView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every branch passes info on, and the second test reads info.promotion, so a preview that
        // is not for the locker needs this extra.
        ViewInfo info = getIntent().getParcelableExtra("EXTRA_INFO");
        if (getIntent().getBooleanExtra("EXTRA_FOR_LOCKER", false)) {
            LockScreen lockScreen = (LockScreen) LockViewFactory.inflateToContent(this,
                    LockViewFactory.ViewType.LOCK_SCREEN, info);
            // Sliding the preview's bar leaves the preview instead of unlocking anything.
            lockScreen.toPreview(new SlideBar.OnTriggerListener() {
                @Override
                public void onTrigger(int action) {
                    finish();
                }
            });
            mView = lockScreen;
        } else if (info.promotion == PromotionFactory.Promotion.PROMOTION_HILOCKER.ordinal()) {
            mView = LockViewFactory.inflateToContent(this, LockViewFactory.ViewType.PROMOTION_HILOCKER, info);
        } else {
            mView = LockViewFactory.inflateToContent(this, LockViewFactory.ViewType.PROMOTION_ALL, info);
        }
        mView.setPage("PROMOTION_PAGE_PREVIEW");
        // Back and close both end the preview, so the user returns to the screen that started it.
        mView.setActionListener(new BaseView.ActionListener() {
            @Override
            public void onBackPress() {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the activity's resume and pause on to the view, which has no lifecycle of its own.
        mView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }
}
