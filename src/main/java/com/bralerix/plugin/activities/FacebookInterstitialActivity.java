/*
 * Full-screen interstitial that shows a Facebook native ad already loaded elsewhere. The caller
 * passes an index in the "facebook" extra. onCreate uses it to fetch the NativeAd from AdManager
 * and the tracking Ad from AdManager.mAdMap. Only for a loaded ad does it fill the views
 * (inflateView), scale their margins (reLayout) and listen for clicks. onResume closes the screen
 * when no loaded ad was found, and the first finish tells the Ad's listener the ad closed.
 * Subclasses change the layout, the scaling and which views are clickable through getLayoutRes,
 * getHeight and registerAd.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.managers.AdManager;
import com.smartcross.app.LOG;

import java.util.LinkedList;
import java.util.List;

public class FacebookInterstitialActivity extends Activity {

    /**
     * Ad unit index from the intent; -1 when the extra is absent.
     */
    private int mAdId;
    protected NativeAd mNativeAd;
    protected View mContentView;
    /**
     * Set by registerAd; onBackPressed only unregisters the ad views while this is true.
     */
    protected boolean isAdRegistered;

    private ImageView mCancelView;
    private Ad mAd;
    private boolean mClosed;

    //Facebook Native Ad views:
    protected MediaView mNativeAdMediaView;
    protected ImageView mNativeAdIcon;
    protected TextView mNativeAdTitle;
    protected LinearLayout mNativeAdStarRating;
    protected TextView mNativeAdBody;
    private LinearLayout mNativeAdBodyView;
    private AdChoicesView mAdChoicesView;
    protected TextView mNativeAdCallToAction;
    /**
     * Filled in onCreate only when the ad index is non-negative; getWidth and getHeight read it,
     * so they must not run before that.
     */
    private DisplayMetrics mDm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The root is kept in a field because registerViewForInteraction later needs the same view
        // as the ad's container.
        mContentView = View.inflate(getBaseContext(), getLayoutRes(), null);
        setContentView(mContentView);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        mAdId = getIntent().getIntExtra("facebook", -1);
        LOG.e(mAdId);
        boolean facebookReady = false;
        // A negative index skips all setup and leaves mNativeAd null, so onResume finishes the
        // screen; the index also selects an AdConstants.AdUnit value, so it has to fall within
        // that enum's range.
        if (mAdId >= 0) {
            LOG.e(AdConstants.AdUnit.values()[mAdId].name());
            mNativeAd = AdManager.getInstance().getFbAd(mAdId);
            mAd = AdManager.mAdMap.get(mAdId);
            LOG.e(mNativeAd == null ? null : mNativeAd.getAdTitle());

            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDm);
            // A missing or unloaded ad leaves facebookReady false, so no views are filled and no
            // listener is set.
            if (mNativeAd != null && mNativeAd.isAdLoaded()) {
                facebookReady = true;
                inflateView();
                reLayout();
            }
        }

        if (facebookReady) {
            Log.e("facebook", mAdId + "*" + mNativeAd.toString());
            mNativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // A click marks the tracking Ad as Facebook-typed, records an "adIns"/"click"
                    // event through AdManager, then closes the interstitial.
                    mAd.setState(true);
                    mAd.setAdType(AdConstants.AdType.Facebook.name());
                    AdManager.getInstance().track("adIns", "click", mAd);
                    finish();
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
        }

        // The cancel view may be absent from a layout, hence the null check; when present it
        // closes the screen even if no ad was shown.
        mCancelView = findViewById(R.id.nativeAdCancel);
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs after onCreate on every resume, so a screen opened without a usable ad
        // finishes right away.
        if (mAdId < 0 || mNativeAd == null || !mNativeAd.isAdLoaded()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // onAdClosed fires after super.finish on the first finish call only, whichever path led
        // there: click, cancel, back (whose base handling finishes as well) or the onResume check.
        super.finish();
        if (!mClosed && mAd != null && mAd.getAdListener() != null) {
            mClosed = true;
            mAd.getAdListener().onAdClosed();
        }
    }

    public void inflateView() {
        // rv is the container that receives the AdChoices icon.
        ViewGroup rv = findViewById(R.id.ad_unit);

        mNativeAdMediaView = findViewById(R.id.nativeAdMedia);
        mNativeAdIcon = findViewById(R.id.nativeAdIcon);
        mNativeAdTitle = findViewById(R.id.nativeAdTitle);
        mNativeAdBody = findViewById(R.id.nativeAdBody);
        mNativeAdCallToAction = findViewById(R.id.nativeAdCallToAction);

        mNativeAdBodyView = findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = findViewById(R.id.nativeAdStarRating);

        // Download and display the ad icon.
        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mNativeAdIcon);

        mNativeAd.getAdCoverImage();
        mNativeAdMediaView.setNativeAd(mNativeAd);
        // Setting the Text.
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        mNativeAdBody.setLineSpacing(0, 1.2f);
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

        // Add the AdChoices icon
        if (mAdChoicesView == null) {
            mAdChoicesView = new AdChoicesView(FacebookInterstitialActivity.this, mNativeAd, true);
            rv.addView(mAdChoicesView);
        }

        // Registration comes last, so registerAd, including subclass overrides, sees every ad view
        // already assigned.
        registerAd();

        Log.e("Facebook", "inflate");
    }

    /**
     * Every size is a share of a 1080x1920 design; on a 720x1280 screen, for example,
     * getHeight(108) gives 1280 * 108 / 1920 = 72 px.
     */
    public void reLayout() {
        FrameLayout.LayoutParams lp;

        // The casts require the body view's parent to be a FrameLayout, and the title, rating and
        // button parents to be LinearLayouts.
        lp = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();
        lp.setMargins(getWidth(54), getHeight(108), getWidth(54), getHeight(108));
        mNativeAdBodyView.setLayoutParams(lp);

        // getHeight(192) caps the icon at 10% of screen height in both directions, keeping it
        // square.
        int pxRadius = getHeight(192);
        mNativeAdIcon.setMaxHeight(pxRadius);
        mNativeAdIcon.setMaxWidth(pxRadius);

        LinearLayout.LayoutParams llp;
        llp = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        llp.bottomMargin = getHeight(48);
        llp.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        llp.setMargins(0, 0, 0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        llp.rightMargin = llp.leftMargin = getWidth(30);
        llp.topMargin = getHeight(168);
        llp.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(llp);

        Log.e("Facebook", "reLayout");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only an ad that registerAd actually attached is unregistered; the media view is
        // destroyed and its field cleared.
        if (isAdRegistered && mNativeAd != null && mNativeAd.isAdLoaded()) {
            mNativeAd.unregisterView();
            mNativeAdMediaView.destroy();
            mNativeAdMediaView = null;
            isAdRegistered = false;
        }
        finish();
    }

    // Scales a size given for a 1080x1920 design to the current screen.
    public int getWidth(float width) {
        // Truncates toward zero: on a 720-pixel-wide screen getWidth(54) is 720 * 0.05 = 36.
        return (int) (mDm.widthPixels * (width / 1080f));
    }

    public int getHeight(float height) {
        return (int) (mDm.heightPixels * (height / 1920f));
    }

    public int getLayoutRes() {
        return R.layout.activity_facebook_interstitial;
    }

    public void registerAd() {
        // In the base version only the call-to-action button reacts to clicks.
        List<View> clickables = new LinkedList<>();
        clickables.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, clickables);
        isAdRegistered = true;
    }
}
