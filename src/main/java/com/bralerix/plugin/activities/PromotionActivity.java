/*
 * Presents two promotion pages in a ViewPager, a wallpaper list at position 0 and lock-screen
 * patterns at position 1, over a blurred background. A bottom button promotes the app that matches
 * the current page. Page changes go through update, which sets the tab dots, the button image and
 * text, and logs a page event. Taps in either fragment come back through the two listener
 * interfaces and end in openPreview, which starts PromotionPreviewActivity with the chosen
 * ViewInfo and a flag. onResume tries an interstitial but skips the resume right after one was
 * shown. A breathing "next" arrow stays visible until page 1 is first reached or the activity
 * finishes.
 */
package com.bralerix.plugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.nordara.theme.LockConfig;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.LockScreenPromotionFragment;
import com.bralerix.plugin.fragment.PromotionWallpaperFragment;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.BreathAnimator;
import com.smartcross.app.LOG;

public class PromotionActivity extends AppCompatActivity
        implements LockScreenPromotionFragment.OnLockScreenPreviewInteractionListener,
        PromotionWallpaperFragment.OnListFragmentInteractionListener {

    private boolean isChecked;
    /**
     * True after an interstitial showed or after the switch branch in onResume opened a preview;
     * the next onResume then skips the ad and clears it.
     */
    private boolean adShown;

    private ViewPager mViewPager;
    private ImageView mBackground;

    private View mBtnBack;
    private View mBtnBottom;
    protected ImageView mPromotionBtnImg;
    protected TextView mPromotionBtnTxt;
    protected LinearLayout mTabIndicator;
    private ImageView mTabOne;
    private ImageView mTabTwo;
    private ImageView mNext;
    private BreathAnimator mNextAnimator;
    /**
     * Becomes true the first time page 1 is selected, so the arrow is hidden only once.
     */
    private boolean showNext;

    /**
     * Last item chosen on the lock-screen page; onResume reopens its preview.
     */
    private ViewInfo selectedViewInfo;
    private CheckBox mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_promotion);

        mViewPager = findViewById(R.id.view_pager);
        mBackground = findViewById(R.id.background);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnBottom = findViewById(R.id.btn_bottom);
        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the current page index equals the PROMOTION_HILOCKER ordinal the locker
                // package is promoted, otherwise the wallpaper package, and the same boolean is
                // passed on.
                boolean isHilocker = mViewPager.getCurrentItem() == PromotionFactory.Promotion.PROMOTION_HILOCKER.ordinal();
                String app = isHilocker ? "com.hilocker" : "com.zalrara.wallpaper";
                PromotionUtils.promotionApp(getBaseContext(), app, isHilocker, "PROMOTION_PAGE_LOCK");
            }
        });
        mPromotionBtnImg = findViewById(R.id.promotion_btn_img);
        mPromotionBtnTxt = findViewById(R.id.promotion_btn_txt);
        mTabIndicator = findViewById(R.id.tabs);
        mTabOne = findViewById(R.id.tab_1);
        mTabTwo = findViewById(R.id.tab_2);
        // This id comes from the smartcross library's R class, not from this app's.
        mNext = findViewById(com.smartcross.app.R.id.next);


        mBackground.setImageResource(R.drawable.locker_blur);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                update(position);
                // Reaching page 1 for the first time hides and releases the arrow for good; going
                // back to page 0 does not bring it back.
                if (position == 1 && !showNext) {
                    showNext = true;
                    hideNext();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected does not fire for the page shown first, so the tabs, button and event for
        // page 0 are set here by hand.
        update(0);
        mNextAnimator = new BreathAnimator(getBaseContext(), mNext);
        mNextAnimator.start();
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    private void update(int position) {
        setTabIndicator(position);
        // Only positions 0 and 1 set the button; any other position updates just the tabs.
        switch (position) {
            case 0:
                Tracker.onEvent(getBaseContext(), "promotion_page_on_lock", "promotion_page_on_lock_wallpaper");
                setPromotionImg(R.drawable.kika_wallpaper);
                setPromotionTxt(R.string.promotion_wallpaper);
                break;
            case 1:
                Tracker.onEvent(getBaseContext(), "promotion_page_on_lock", "promotion_page_on_lock_hilocker");
                setPromotionTxt(R.string.promotion_hilocker);
                setPromotionImg(R.drawable.hilocker);
                break;
        }

    }

    protected void setPromotionImg(int imgId) {
        if (mPromotionBtnImg != null) {
            mPromotionBtnImg.setImageResource(imgId);
        }
    }

    protected void setPromotionTxt(int txtId) {
        if (mPromotionBtnTxt != null) {
            mPromotionBtnTxt.setText(getString(txtId));
        }
    }

    /**
     * Any index other than 0 highlights the second tab.
     */
    protected void setTabIndicator(int index) {
        if (index == 0) {
            mTabOne.setImageResource(R.drawable.tab_indicator_white);
            mTabTwo.setImageResource(R.drawable.tab_indicator_grey);
        } else {
            mTabOne.setImageResource(R.drawable.tab_indicator_grey);
            mTabTwo.setImageResource(R.drawable.tab_indicator_white);
        }
    }

    @Override
    public void onLockScreenPreviewInteraction(RecyclerView.Adapter adapter, ViewInfo vi) {
        // A non-zero id while the locker app is missing opens a plain preview (flag false). Id 0,
        // or any id with the app installed, saves the pattern and refreshes the list first. The
        // preview then opens with the flag true only if the locker is enabled or the permission
        // check passes; otherwise only the overlay permission request is made.
        if (vi.id != 0 && !PromotionUtils.isPackageInstalled(getBaseContext(), "com.hilocker")) {
            selectedViewInfo = vi;
            openPreview(selectedViewInfo, false);
        } else {
            PromotionFactory.setLockPattern(getBaseContext(), vi.id);
            adapter.notifyDataSetChanged();
            selectedViewInfo = vi;
            if (LockConfig.isLockerEnabled() || PromotionUtils.checkPermission(getBaseContext())) {
                openPreview(selectedViewInfo, true);
            } else {
                PromotionUtils.requestOverlayPermission(getBaseContext());
            }
        }
        // Logged for every tap, whichever branch ran.
        PromotionEvent.clickPromotionItem("PROMOTION_HILOCKER_PATTERN", vi.id);
    }


    @Override
    public void onListFragmentInteraction(ViewInfo viewInfo) {
        openPreview(viewInfo, false);
        PromotionEvent.clickPromotionItem("PROMOTION_WALLPAPER", viewInfo.id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the locker is on, this checks the switch, clears the flag and reopens the last
        // selected preview. It also sets adShown, so the interstitial below is skipped on this
        // resume and the flag is cleared.
        if (isChecked && LockConfig.isLockerEnabled()) {
            mSwitch.setChecked(true);
            isChecked = false;
            openPreview(selectedViewInfo, false);
            adShown = true;
            Tracker.onEvent(getBaseContext(), "promotion_page_on_lock", "promotion_page_switch_on");
        }
        if (!adShown) {
            // The result of show is stored, so a shown ad makes the next resume skip; a false
            // result lets the next resume try again.
            adShown = LockScreenInterstitial.instance.show();
        } else {
            adShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from page 1 goes to page 0; only from page 0 does it close the screen.
        if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // hideNext also runs on finish, so the arrow animator is released even if page 1 was never
        // reached.
        hideNext();
    }

    /**
     * Setting mNext to null makes later calls do nothing, so the animator is destroyed at most
     * once.
     */
    private void hideNext() {
        if (mNext != null) {
            if (mNextAnimator != null) {
                mNextAnimator.onDestroy();
                mNextAnimator = null;
            }

            mNext.setVisibility(View.GONE);
            mNext = null;
        }

    }

    private void openPreview(ViewInfo vi, boolean isDefault) {
        Intent intent = new Intent(PromotionActivity.this, PromotionPreviewActivity.class);
        intent.putExtra("EXTRA_INFO", vi);
        intent.putExtra("EXTRA_FOR_LOCKER", isDefault);
        startActivity(intent);
    }

    class FragmentAdapter extends FragmentStatePagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // getCount limits positions to 0 and 1, so the null default is never returned.
                    fragment = PromotionWallpaperFragment.newInstance(6);
                    break;
                case 1:
                    fragment = LockScreenPromotionFragment.newInstance(2);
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
            // Logs each position as the pager creates or re-attaches a page.
            LOG.e("position:" + position);
            return super.instantiateItem(container, position);
        }

    }

}
