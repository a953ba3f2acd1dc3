/*
 * Runs a promotion page whose bottom bar applies the page image as the system wallpaper, opens or
 * enables a lock screen, and opens or downloads a wallpaper app, with back and close buttons above
 * it. One overlay, with a progress view and a text, shows progress for both wallpaper setting and
 * locker launching. showWallpaperSettingOverlay and showHilockerOpenOverlay make it ignore taps,
 * and showWallpaperSetResult makes a tap dismiss it. Slide animations need measured heights, so
 * they are built on the first layout, and onAnimationChange alternates them. onResume finishes a
 * lock request that was deferred for overlay permission and rechecks whether the wallpaper app is
 * installed.
 */
package com.bralerix.plugin.views.lock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.nordara.theme.LockConfig;
import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.utils.ResUtils;
import com.smartcross.app.LOG;

public class PromotionAllView extends BaseView implements View.OnClickListener {
    private LinearLayout mBottomView;
    /**
     * Refreshed in every onResume; it chooses whether the wallpaper_more button launches the app
     * or opens its store page.
     */
    private boolean isKikaWallpaperInstalled;
    private View mWallpaperOverlay;
    private View mWallpaperSettingProgress;
    private TextView mWallpaperSettingTxt;
    /**
     * Set when setLocker had to ask for overlay permission; onResume finishes the lock once
     * permission is granted, then clears it.
     */
    private boolean shouldLockScreen;
    private ImageView mKikaWallpaper;
    //For changing ui
    private ImageView mBtnBack;
    private ImageView mBtnClose;
    /**
     * Makes onLayout build the animators and attach the background listener only on the first
     * layout pass.
     */
    private boolean isLayoutOnce;
    /**
     * Chooses the animator onAnimationChange plays: true plays mAppearAnimator and false plays
     * mDisappearAnimator; the call then inverts it.
     */
    private boolean isAnimate;
    private ObjectAnimator topAppearAnimation;
    private ObjectAnimator topDisappearAnimation;
    private ObjectAnimator bottomAppearAnimation;
    private ObjectAnimator bottomDisappearAnimation;
    private AnimatorSet mAppearAnimator;
    private AnimatorSet mDisappearAnimator;
    /**
     * Turns away a nested setLocker call while one is running; it is cleared again on exit,
     * including after an exception.
     */
    private boolean isHilockerClicked;

    public PromotionAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PromotionAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionAllView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up once here. The background wallpaper view gets its click listener in
        // onLayout, not here.
        super.onFinishInflate();

        // bottom
        mBottomView = findViewById(com.smartcross.app.R.id.bottom);
        mWallpaperOverlay = findViewById(R.id.wallpaper_overlay);
        mWallpaperSettingTxt = mWallpaperOverlay.findViewById(R.id.wallpaper_setting_txt);
        mWallpaperSettingProgress = mWallpaperOverlay.findViewById(R.id.wallpaper_setting_process);
        mBottomView.findViewById(R.id.wallpaper).setOnClickListener(this);
        mBottomView.findViewById(R.id.hilocker).setOnClickListener(this);
        mBottomView.findViewById(R.id.wallpaper_more).setOnClickListener(this);
        mKikaWallpaper = mBottomView.findViewById(R.id.set_wallpaper_more);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnClose = findViewById(R.id.btn_close);

        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        hideWallpaperSettingOverlay();
    }

    public void hideBtnClose() {
        if (mBtnClose != null) {
            mBtnClose.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hilocker:
                setLocker();
                break;
            case R.id.btn_close:
                onBackPressed();
            case R.id.background:
                onAnimationChange();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.wallpaper_overlay:
                hideWallpaperSettingOverlay();
                break;

            case R.id.wallpaper:
                // Only the event is logged synchronously; the overlay appears at once and the
                // bitmap work runs after a delay.
                PromotionEvent.setWallpaper(getPage());
                setWallpaper();
                break;
            case R.id.wallpaper_more:
                setWallpaperMore();
                break;
        }
    }

    private void setLocker() {
        LOG.e("");
        if (!isHilockerClicked) {
            isHilockerClicked = true;
        } else {
            return;
        }

        // Paths in priority order: if the locker config picks com.hilocker and it is installed,
        // that app is launched behind the overlay; otherwise, if the locker is already enabled or
        // overlay permission is granted, the locker is enabled and LockerSetActivity starts with
        // the view info; otherwise only the permission is requested.
        try {
            if (LockConfig.isHilockerSet() &&
                    PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) { // if hilocker is set, show overlay for opening hilocker
                showHilockerOpenOverlay();
                PromotionEvent.openHilocker(getPage());
                PromotionUtils.openApp(getContext(), "com.hilocker");

                // The overlay is hidden 2000 ms later whether or not the app came to the front.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWallpaperSettingOverlay();
                    }
                }, 2000);
            } else if (LockConfig.isLockerEnabled() || PromotionUtils.checkPermission(getContext())) { // if the locker is enabled or the permission is granted, open lock screen
                LockConfig.setLockerEnabled(true);
                PromotionFactory.setLockScreenBg(getContext(), getViewInfo());
                Intent intent = new Intent(getContext(), LockerSetActivity.class);
                intent.putExtra("EXTRA_INFO", getViewInfo());
                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LOG.e(intent.getExtras().getParcelable("EXTRA_INFO"));
                getContext().startActivity(intent);
                PromotionEvent.openLockScreen(getPage());
            } else { // else get permission for promote lock screen
                PromotionUtils.requestOverlayPermission(getContext());
                // The lock is deferred: onResume enables it when the user comes back with
                // permission granted.
                shouldLockScreen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHilockerClicked = false;
        }
        isHilockerClicked = false;
    }

    private void setWallpaper() {
        LOG.e("");
        // The decode-and-set work is posted 500 ms later on the UI thread, so the progress state
        // can be drawn before that blocking work runs.
        showWallpaperSettingOverlay();

        mWallpaperOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The drawable id is resolved from the view info's image name, and the overlay
                // text then switches to the success or failure string.
                if (setWallpaper(getContext(), ResUtils.getResDrawableId(getContext(), getViewInfo().image))) {
                    showWallpaperSetResult(true);
                } else {
                    showWallpaperSetResult(false);
                }
            }
        }, 500);
    }

    private void setWallpaperMore() {
        LOG.e("");

        // Uses the flag cached by the last onResume, not a fresh package check.
        if (isKikaWallpaperInstalled) {
            PromotionEvent.openWallpaper(getPage());
            // open app
            startActivity("com.zalrara.wallpaper");
        } else {
            PromotionEvent.downloadWallpaper(getPage());
            // go to play store
            PackageUtil.gotoGP(getContext(), PackageUtil.getPromotionUrl("com.zalrara.wallpaper"));
        }
    }

    private void onBackPressed() {
        LOG.e("");
        if (mActionListener != null) {
            mActionListener.onBackPress();
        }
    }

    /**
     * Decodes the resource into a bitmap, asks WallpaperManager for its own minimum desired size,
     * and sets the bitmap. Any exception is printed and false is returned, so true means setBitmap
     * returned normally.
     */
    public boolean setWallpaper(Context context, int wallpaperRes) {
        WallpaperManager wpMgr = WallpaperManager.getInstance(context);
        boolean isSucc = false;

        try {
            Bitmap original = BitmapFactory.decodeResource(getResources(), wallpaperRes);
            wpMgr.suggestDesiredDimensions(wpMgr.getDesiredMinimumWidth(), wpMgr.getDesiredMinimumHeight());
            wpMgr.setBitmap(original);

            // Recycled only after setBitmap returns. Recycling earlier would hand a recycled bitmap
            // to the wallpaper manager.
            if (original != null && !original.isRecycled()) {
                original.recycle();
            }

            isSucc = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucc;
    }

    private void showWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(View.VISIBLE);
            // Progress and text are both made visible because showWallpaperSetResult or
            // showHilockerOpenOverlay may have hidden one of them before.
            mWallpaperSettingProgress.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setText(getResources().getString(R.string.wallpaper_setting));
            // Taps on the overlay are ignored while work is running. showWallpaperSetResult turns
            // tap-to-dismiss back on.
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    /**
     * Same overlay as the wallpaper progress, but with the text hidden so only the progress view
     * shows.
     */
    private void showHilockerOpenOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(View.VISIBLE);
            mWallpaperSettingProgress.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setVisibility(View.GONE);
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    public void hideWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(GONE);
        }
    }

    /**
     * Switches the overlay from progress to a result message; the wallpaper_overlay case in
     * onClick then hides it on tap.
     */
    private void showWallpaperSetResult(boolean isSucc) {
        mWallpaperOverlay.setOnClickListener(this);
        mWallpaperSettingProgress.setVisibility(View.GONE);

        String s;
        if (isSucc) {
            s = getContext().getString(R.string.promotion_wallpaper_set_succ);
        } else {
            s = getContext().getString(R.string.promotion_wallpaper_set_fail);
        }

        mWallpaperSettingTxt.setText(s);
    }

    /**
     * True only while the overlay is visible; false if the overlay view was not found.
     */
    public boolean isShowOverlay() {
        return mWallpaperOverlay != null && mWallpaperOverlay.getVisibility() == View.VISIBLE;
    }

    /**
     * Launches the package's launcher intent; empty names are skipped.
     */
    private void startActivity(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            getContext().startActivity(intent);
        }
    }

    /**
     * Example: onResume sets isAnimate true, so this plays mAppearAnimator (controls slide back
     * in) and sets the flag false, so the next background tap plays mDisappearAnimator. Before
     * either set starts, clearAnimation stops any view animation left on the two views.
     */
    private void onAnimationChange() {
        if (isAnimate) {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();

            if (mAppearAnimator != null)
                mAppearAnimator.start();
        } else {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();

            if (mDisappearAnimator != null)
                mDisappearAnimator.start();
        }

        isAnimate = !isAnimate;
    }

    /**
     * Distances come from measured sizes, so this must run after layout. The back button rises by
     * its height plus its top, e.g. a 48 px button at top 24 moves by -72 and ends fully above the
     * view; the bottom bar drops by its own height. Each pair runs together for 300 ms. If a view
     * is null, its set stays null and onAnimationChange skips it.
     */
    public void setOnWallpaperClickAnimation() {
        if (mBtnBack != null) {
            topDisappearAnimation = ObjectAnimator.ofFloat(mBtnBack, "translationY", 0, -mBtnBack.getHeight() - mBtnBack.getTop());
            topAppearAnimation = ObjectAnimator.ofFloat(mBtnBack, "translationY", -mBtnBack.getHeight() - mBtnBack.getTop(), 0);
        }

        if (mBottomView != null) {
            bottomDisappearAnimation = ObjectAnimator.ofFloat(mBottomView, "translationY", 0, mBottomView.getHeight());
            bottomAppearAnimation = ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight(), 0);
        }

        if (topAppearAnimation != null && bottomAppearAnimation != null) {
            mAppearAnimator = new AnimatorSet();
            mAppearAnimator.setDuration(300);
            mAppearAnimator.playTogether(topAppearAnimation, bottomAppearAnimation);
        }

        if (topDisappearAnimation != null && bottomDisappearAnimation != null) {
            mDisappearAnimator = new AnimatorSet();
            mDisappearAnimator.setDuration(300);
            mDisappearAnimator.playTogether(topDisappearAnimation, bottomDisappearAnimation);
        }
    }

    @Override
    public void onResume() {
        // Forcing true makes the next call play the appear animation, so the controls are in place
        // whenever the page resumes.
        isAnimate = true;

        //change animation
        onAnimationChange();

        // Finishes a lock deferred by setLocker only when permission is now granted; without
        // permission the flag stays set and a later resume checks again.
        if (shouldLockScreen && PromotionUtils.checkPermission(getContext())) {
            LockConfig.setLockerEnabled(true);
            PromotionFactory.setLockScreenBg(getContext(), getViewInfo());
            LockConfig.locker.lock();

            shouldLockScreen = false;

            PromotionEvent.openLockScreen(getPage());
        }

        hideWallpaperSettingOverlay();

        // Rechecked on each resume, so the button icon and action reflect an install made from the
        // store page.
        isKikaWallpaperInstalled = PromotionUtils.isPackageInstalled(getContext(), "com.zalrara.wallpaper");
        if (isKikaWallpaperInstalled) {
            mKikaWallpaper.setImageResource(R.drawable.btn_wallpaper_more);
        } else {
            mKikaWallpaper.setImageResource(R.drawable.btn_wallpaper_download);
        }
    }

    @Override
    public void onPause() {
        // Forcing false makes the next call play the disappear animation as the page pauses.
        isAnimate = false;

        onAnimationChange();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!isLayoutOnce) {
            setOnWallpaperClickAnimation();
            getBackgroundWallpaper().setOnClickListener(this);
            isLayoutOnce = true;
        }
    }
}
