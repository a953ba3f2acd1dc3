/*
 * Shows a full-screen preview of one lock screen built from the ViewInfo in the "EXTRA_INFO"
 * extra, with a guide button and a close button. The guide button either opens the locker app or
 * sends the user to its store page. onCreate finishes at once when no ViewInfo arrives, so
 * everything after that check may assume a preview exists. The installed check made in onCreate is
 * kept in a field and reused by onClick. Every exit goes through finish, which applies a
 * slide-out-right exit animation.
 */
package com.bralerix.plugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.widgets.SlideBar;

public class LockerSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set once in onCreate from the package check and only read afterwards, so the guide button
     * acts on the state when the screen opened, not when it is clicked.
     */
    private boolean isHiLockerInstalled;
    private FrameLayout mWallpaper;
    private ImageView mClose;
    private ViewInfo viewInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent() != null && getIntent().getExtras() != null)
            viewInfo = getIntent().getExtras().getParcelable("EXTRA_INFO");

        // Without a ViewInfo there is nothing to preview; returning here skips setContentView, so
        // no view lookups run on an activity that is already finishing.
        if (viewInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_locker_set);
        findViewById(R.id.hilocker_guide_flow).setOnClickListener(this);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mWallpaper = findViewById(R.id.locker);
        TextView txtGuide = findViewById(R.id.promotion_locker_guide_txt);
        LockScreen lockScreen =
                (LockScreen) LockViewFactory.inflate(getBaseContext(), LockViewFactory.ViewType.LOCK_SCREEN, viewInfo);
        // Any trigger of the preview's slide bar closes this screen, whatever action code the bar
        // reports.
        lockScreen.toPreview(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int action) {
                finish();
            }
        });
        mWallpaper.addView(lockScreen);

        isHiLockerInstalled = PackageUtil.isPackageInstalled(getBaseContext(), "com.hilocker");

        // Only the guide text changes here; when the app is absent the layout's own text stays.
        if (isHiLockerInstalled) {
            txtGuide.setText(getString(R.string.open_hi_locker));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hilocker_guide_flow:
                // Both branches log a promotion event with the same page tag before leaving,
                // either to the installed app or to its store page.
                if (isHiLockerInstalled) {
                    PromotionEvent.openHilocker("PROMOTION_PAGE_LOCK_SET");
                    startActivity("com.hilocker");
                } else {
                    PromotionEvent.downloadHilocker("PROMOTION_PAGE_LOCK_SET");
                    PackageUtil.gotoGP(getBaseContext(), PackageUtil.getPromotionUrl("com.hilocker"));
                }
                break;
            case R.id.close:
                Tracker.onEvent(getBaseContext(), "promotion_locker_close");
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so it applies to this closing transition, with no enter
        // animation; the close button, the slide bar and the missing-extra path all end up here.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Launches another app by package name; an empty name, or an app with no launcher entry (gone
     * since this screen opened), does nothing.
     */
    private void startActivity(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

}
