package com.bralerix.plugin.ad;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * One tracked ad unit: the native ad it currently holds, who waits for its load, who hears about
 * the showing, and what the tracking reports (clicked state and ad type).
 */
public class Ad {
    private final AdConstants.AdUnit mUnit;
    private NativeAd mNativeAd;
    private boolean mLoading;
    private final List<SimpleAdListener> mLoadListeners = new ArrayList<>();
    private SimpleAdListener mAdListener;
    private boolean mState;
    private String mAdType = AdConstants.AdType.Facebook.name();

    public Ad(AdConstants.AdUnit unit) {
        mUnit = unit;
    }

    public AdConstants.AdUnit getUnit() {
        return mUnit;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * A new native ad is a new fill: it starts loading and unclicked.
     */
    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        mLoading = true;
        mState = false;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public List<SimpleAdListener> getLoadListeners() {
        return mLoadListeners;
    }

    public SimpleAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(SimpleAdListener listener) {
        mAdListener = listener;
    }

    /**
     * @return true once the ad has been clicked
     */
    public boolean getState() {
        return mState;
    }

    public void setState(boolean clicked) {
        mState = clicked;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }
}
