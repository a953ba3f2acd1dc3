package com.bralerix.plugin.ad.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.managers.AdManager;

import java.util.Collections;

/**
 * The small floating native ad (icon and title) in the activity's floating_ad_frame. One box per
 * screen: releaseAll drops it, so the next getInstance builds one for the screen that asks.
 */
public class FloatBox {
    private static FloatBox sInstance;

    private final Activity mActivity;
    private View mBoxView;
    private NativeAd mNativeAd;

    public static FloatBox getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatBox(activity);
        }
        return sInstance;
    }

    private FloatBox(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the box once the floating unit's ad is loaded; a load is started when it is not.
     */
    public void onResume() {
        final int unit = AdConstants.AdUnit.Native_float.ordinal();
        AdManager.getInstance().loadAd(unit, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                // The load may come back after the screen let the box go.
                if (sInstance == FloatBox.this && mBoxView == null) {
                    show(AdManager.getInstance().getFbAd(unit));
                }
            }
        });
    }

    private void show(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        float density = mActivity.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int padding = (int) (6 * density);
        box.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(mActivity);
        int iconSize = (int) (40 * density);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
        box.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView title = new TextView(mActivity);
        title.setText(nativeAd.getAdTitle());
        title.setTextColor(Color.DKGRAY);
        title.setPadding(padding, 0, 0, 0);
        box.addView(title);

        FrameLayout frame = mActivity.findViewById(R.id.floating_ad_frame);
        frame.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // The whole box is the click target; the ad service reports the tap as a click.
        nativeAd.registerViewForInteraction(box, Collections.<View>singletonList(box));
        mBoxView = box;
    }

    /**
     * Takes the box off the screen and drops this instance with it.
     */
    public void releaseAll() {
        if (mBoxView != null) {
            mNativeAd.unregisterView();
            ((FrameLayout) mBoxView.getParent()).removeView(mBoxView);
            mBoxView = null;
        }
        sInstance = null;
    }
}
