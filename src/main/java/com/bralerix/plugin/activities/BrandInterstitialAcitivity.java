/*
 * Brand-styled variant of the Facebook native-ad interstitial. It swaps in its own layout and adds
 * a SKIP label that closes the screen. Scaled heights shrink to two thirds, and every ad view is
 * registered as clickable rather than only the call-to-action button. The base onCreate inflates
 * the layout and fills the ad views before onPostCreate wires the skip label, so the label depends
 * on that earlier setup.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy.R;

import java.util.LinkedList;
import java.util.List;

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {
    private boolean isAfterSkip;

    private final int mDisableTime = 8000;
    private final int mInterval = 2000;
    private View.OnClickListener mFinishListener;
    private TextView mSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial_acitivity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mContentView == null) {
            return;
        }

        mSkip = findViewById(R.id.nativeAdSkip);
        mSkip.setText("SKIP");
        // Back and skip presses only finish once this flag is set here; before onPostCreate they
        // do nothing.
        isAfterSkip = true;

        mFinishListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isAfterSkip) {
                    finish();
                }
            }
        };
        mSkip.setOnClickListener(mFinishListener);
    }

    @Override public void onBackPressed() {
        if (isAfterSkip) {
            finish();
        }
    }

    @Override public void finish() {
        super.finish();
    }

    @Override public int getHeight(float height) {
        // Integer division runs first: a base result of 100 becomes 100 / 3 = 33, then 33 * 2 =
        // 66.
        return super.getHeight(height) / 3 * 2;
    }

    @Override
    public void registerAd() {
        // Registering the whole content view with all six ad views lets a tap on any of them count
        // as an ad click, which the base listener turns into a tracked click and finish.
        List<View> clickables = new LinkedList<>();
        clickables.add(mNativeAdMediaView);
        clickables.add(mNativeAdIcon);
        clickables.add(mNativeAdStarRating);
        clickables.add(mNativeAdTitle);
        clickables.add(mNativeAdBody);
        clickables.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, clickables);
        isAdRegistered = true;
    }
}
