/*
 * Hosts the home screen, a two-page ViewPager with the theme page at position 0 and the wallpaper
 * page at position 1. It also handles start-up ads, smart-cross messages arriving in intents, and
 * a back-press flow that may show a locker promotion before exiting. The pager adapter creates the
 * fragments and stores them in fields, and updateMainUi is where pages are switched in code and
 * where the wallpaper fragment learns whether it is visible. onStart sends the user to
 * SplashActivity whenever the input-method state is not installed. The isShowAlert flag, set by a
 * smart-cross intent, makes the next onStart skip one ad.
 */
package com.bralerix.plugin.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.nordara.theme.LockConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.fragment.MainWallpaperFragment;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.utils.ResUtils;
import com.bralerix.plugin.views.lock.BaseView;
import com.smartcross.app.SmartCross;
import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MainActivity extends BaseActivity {
    public View mContentView;
    /**
     * Back presses in the current round: 0 means the next press is a first press and may open the
     * promotion; BackTimeResetHandler puts it back to 0 ten seconds after a promotion opens.
     */
    public int backTime;
    /**
     * Set from a smart-cross intent; onStart then skips its ad once and clears it.
     */
    private boolean isShowAlert = false;
    ViewPager mViewPager;

    private MainFragmentAdapter mMainFragmentAdapter;
    private MainWallpaperFragment mMainWallPaperFragment;


    /**
     * Becomes true once showBrandAd reports it showed; until then each onStart tries the brand ad
     * again, afterwards the regular showAd is used.
     */
    private boolean isFirstShow;


    private MainThemeFragment mMainThemeFragment;

    /**
     * Caps the locker promotion at two showings per activity instance.
     */
    private int mLockPromotionCount = 0;

    /**
     * Holds the activity only through a weak reference, so a pending reset message does not keep a
     * finished activity alive.
     */
    private final BackTimeResetHandler mBackTimeResetHandler = new BackTimeResetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hide system status bar

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature and fullscreen flags come before super.onCreate and setContentView,
        // since requestWindowFeature must run before any content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);


        // The root view is kept in a field because SmartCross.show needs it as its anchor.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);

        setContentView(mContentView);

        mViewPager = findViewById(R.id.view_pager);


        mMainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
        // With only two pages and a limit of 1, the page next to the visible one is kept, so both
        // fragments can stay alive while switching.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mMainFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateMainUi(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Forces page 0 and, if the wallpaper fragment already exists, tells it that it is hidden.
        updateMainUi(0);

        // The launch intent goes through the same handler as later intents, so a smart-cross
        // launch is also handled on first start.
        onNewIntent(getIntent());

        // schedule the active notification for the user
        try {
            // A SecurityException is only logged, so a scheduling failure does not stop the home
            // screen from opening.
            ActiveNotificationService.trySchedule();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // In the not-installed state it returns to the splash screen, clearing activities above
        // it, and finishes; no ad is shown on this path.
        if (ImeStateManager.getInstance().getState(this) instanceof NotInstalledState) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            if (!isShowAlert) {
                if (!isFirstShow) {
                    // The return value decides whether later starts switch to showAd; false means
                    // the brand ad is tried again on the next start.
                    isFirstShow = AdManager.getInstance().showBrandAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
                } else {
                    AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
                }
            } else {
                isShowAlert = false;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (mMainThemeFragment != null && mMainThemeFragment.getActiveAdShowState()) {
            mMainThemeFragment.onMainStart();
        }

        Tracker.onEvent(this, "plugin_apk", "homepage_show");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!isShowAlert) {
            isShowAlert = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending reset messages are removed so the handler never touches a destroyed activity.
        DataCenter.getInstance().releaseAll();

        mBackTimeResetHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Loads the Ins_active ad unit once creation has completed.
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTask keeps this activity: the latest open is the intent Activate forwards.
        setIntent(intent);
        // Each intent, including the launch intent, logs a homepage open before any extra is read.
        track("user_open_homepage");
        if (null != intent) {
            String openType = intent.getStringExtra("openType");

            if (!TextUtils.isEmpty(openType)) {
                if ("SmartCross".equals(openType)) {
                    track("smart_cross_open_homepage");
                    // showAlert defaults to true for smart-cross intents, so the following onStart
                    // skips its ad unless the sender passes false.
                    isShowAlert = intent.getBooleanExtra("showAlert", true);
                    String dataJson = intent.getStringExtra("data");
                    // The "data" extra is JSON, parsed into the message list with the Gson
                    // instance from DataCenter.
                    PushMsgContentSmartCrossList pushMsg = DataCenter.getInstance().getGson().fromJson(dataJson,
                            PushMsgContentSmartCrossList.class);
                    SmartCross.show(this, pushMsg, mContentView);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {

        // On the wallpaper page, back first closes the settings overlay if it is showing, and
        // otherwise returns to the theme page; it never exits from here.
        if (mViewPager.getCurrentItem() == 1) {
            if (mMainWallPaperFragment != null && mMainWallPaperFragment.isShowOverlay()) {
                mMainWallPaperFragment.hideWallpaperSettingOverlay();
            } else {
                updateMainUi(0);
            }
        } else {
            // Example on the theme page: the first press opens the promotion (count 1, backTime
            // 1), and a press within 10 s finishes. After 10 s backTime is reset, so the next
            // press opens the promotion again (count 2). After that, the count check sends every
            // first press straight to finish.
            if (backTime == 0) {
                Tracker.onEvent(this, "back_pressed");
                backTime++;

                int lockerIcon = ResUtils.getResDrawableId(this, "locker");
                // The promotion needs a non-zero id from ResUtils for the "locker" drawable, the
                // locker not yet enabled, and fewer than two earlier showings.
                if (mLockPromotionCount < 2 && lockerIcon != 0 && !LockConfig.isLockerEnabled()) {
                    startActivity(new Intent(this, LockerAdActivity.class));
                    mBackTimeResetHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    AdManager.isShowAd = true;
                    mLockPromotionCount++;
                } else {
                    // When no promotion applies, back exits at once and the counter is cleared.
                    backTime = 0;
                    finish();
                }
            } else {
                backTime = 0;
                finish();
            }
        }
    }

    /**
     * Logs a SmartCross homepage event whose "action" value is the given key.
     */
    public void track(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", key);
        Tracker.onEvent(this, "SmartCross", "homepage_show", map);
    }

    /**
     * The wallpaper fragment gets focus true exactly when page 1 is selected; it is skipped while
     * it is still null because its page has not been created.
     */
    private void updateMainUi(int position) {
        mViewPager.setCurrentItem(position);
        if (mMainWallPaperFragment != null) {
            mMainWallPaperFragment.onWindowFocusChanged(position == 1);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMainFragmentAdapter != null
                && mViewPager != null
                && getSupportFragmentManager() != null
                && getSupportFragmentManager().findFragmentById(R.id.view_pager) != null) {
            // After a restore the fragments are recreated without getItem running, so this fetches
            // the page-1 fragment back into the field; without it, overlay and focus calls would
            // be skipped as null. The theme fragment field is not refilled here, so onResume skips
            // onMainStart until getItem runs again.
            mMainWallPaperFragment = (MainWallpaperFragment) mMainFragmentAdapter.instantiateItem(mViewPager, 1);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean focus) {

        super.onWindowFocusChanged(focus);

        // Focus changes reach the wallpaper fragment only while its page is showing.
        if (mViewPager.getCurrentItem() == 1) {
            if (mMainWallPaperFragment != null)
                mMainWallPaperFragment.onWindowFocusChanged(focus);
        }
    }


    /**
     * The pager calls getItem when it needs a new fragment for a position, and each call
     * overwrites the matching field, so the fields follow the newest instances; position 1 is
     * wallpaper, any other is theme.
     */
    class MainFragmentAdapter extends FragmentStatePagerAdapter {
        private Context mContext;

        public MainFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 1:
                    mMainWallPaperFragment = MainWallpaperFragment.newInstance();
                    // Back or close inside the wallpaper page both return to page 0.
                    mMainWallPaperFragment.setActionListener(new BaseView.ActionListener() {
                        @Override
                        public void onBackPress() {
                            updateMainUi(0);
                        }

                        @Override
                        public void onClose() {
                            updateMainUi(0);
                        }
                    });
                    fragment = mMainWallPaperFragment;
                    break;
                case 0:
                default:
                    mMainThemeFragment = MainThemeFragment.newInstance();
                    mMainThemeFragment.setActionListener(new MainThemeFragment.InteractListener() {
                        @Override
                        public void onLockClicked() {
                            // A lock-icon tap on the theme page switches to the wallpaper page.
                            updateMainUi(1);
                            Tracker.onEvent(getBaseContext(), "promotion_locker_icon");
                        }
                    });
                    fragment = mMainThemeFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    /**
     * Static, so it holds no hidden reference to the activity; any message resets backTime to 0 if
     * the activity is still reachable.
     */
    private static class BackTimeResetHandler extends Handler {
        private WeakReference<MainActivity> mActivityWeakReference;

        BackTimeResetHandler(MainActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mActivityWeakReference.get();

            if (activity != null) {
                activity.backTime = 0;
            }
        }
    }
}
