/*
 * Stand-in for the outside banner-ad service's view (own code): the service cannot be reached
 * here, so a load shows a plain placeholder banner (a coloured bar reading "Ad") and reports it
 * loaded on the main looper; a tap on the banner is reported as an ad click.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    private final Runnable mLoadedTask = new Runnable() {
        @Override
        public void run() {
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView banner = new TextView(getContext());
        banner.setText("Ad");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xFFE37400);
        banner.setGravity(Gravity.CENTER);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
            }
        });
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        mHandler.removeCallbacks(mLoadedTask);
        mHandler.post(mLoadedTask);
    }

    public void destroy() {
        mHandler.removeCallbacks(mLoadedTask);
        removeAllViews();
    }
}
