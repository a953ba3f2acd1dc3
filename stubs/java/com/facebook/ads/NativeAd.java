/*
 * Stand-in for the outside ad service's native ad (own code): loading yields a local placeholder
 * ad (title, body, call to action, solid-colour icon and cover) reported on the main looper as the
 * service would, and a tap on a registered view is reported as an ad click.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    /** A placeholder image: its size and the solid colour that stands for its picture. */
    public static class Image {
        private final int mWidth;
        private final int mHeight;
        private final int mColor;

        Image(int width, int height, int color) {
            mWidth = width;
            mHeight = height;
            mColor = color;
        }
    }

    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mClickables = new ArrayList<>();
    private AdListener mAdListener;
    private boolean mLoaded;

    private final Runnable mLoadedTask = new Runnable() {
        @Override
        public void run() {
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded(NativeAd.this);
            }
        }
    };

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        mHandler.removeCallbacks(mLoadedTask);
        mHandler.post(mLoadedTask);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    // Like the service's, the content is there only once the ad has loaded.
    public String getAdTitle() {
        return mLoaded ? "Sponsored" : null;
    }

    public String getAdBody() {
        return mLoaded ? "A placeholder ad: no ad service is reached from this build." : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Install" : null;
    }

    public Image getAdIcon() {
        return mLoaded ? new Image(128, 128, 0xFF3B5998) : null;
    }

    public Image getAdCoverImage() {
        return mLoaded ? new Image(1200, 628, 0xFF8B9DC3) : null;
    }

    /** Shows the image's solid colour at its size; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(image.mColor);
        drawable.setSize(image.mWidth, image.mHeight);
        view.setImageDrawable(drawable);
    }

    public void registerViewForInteraction(View container, List<View> clickables) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickables) {
            view.setOnClickListener(click);
            mClickables.add(view);
        }
    }

    public void unregisterView() {
        for (View view : mClickables) {
            view.setOnClickListener(null);
        }
        mClickables.clear();
    }

    @Override
    public void destroy() {
        mHandler.removeCallbacks(mLoadedTask);
        unregisterView();
        mAdListener = null;
        mLoaded = false;
    }
}
