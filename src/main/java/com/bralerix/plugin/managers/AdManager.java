package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.activities.BrandInterstitialAcitivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.fragment.MainThemeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the native ads per unit and shows them in the interstitial screens, which look them up
 * here by the unit passed in their "facebook" extra. Units are AdConstants.AdUnit ordinals.
 */
public class AdManager {
    private static AdManager sInstance;

    /**
     * Unit -> its tracked Ad; the interstitial screens read it to report clicks and closing.
     */
    public static Map<Integer, Ad> mAdMap = new HashMap<>();

    /**
     * Set by the home screen before it opens the locker promotion: the next showAd is skipped, so
     * the return from that promotion does not bring an interstitial with it.
     */
    public static boolean isShowAd;

    private Context mContext;

    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    private AdManager() {
    }

    /**
     * Keeps the application context and starts the loads that must be ready early: the splash
     * interstitial for the first home screen, the lock one and the floating ad.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        loadAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
        loadAd(AdConstants.AdUnit.Ins_lock.ordinal(), null);
        loadAd(AdConstants.AdUnit.Native_float.ordinal(), null);
    }

    /**
     * A loaded ad that has not been used is handed out at once; a load under way is joined;
     * otherwise a new request goes out.
     */
    public void loadAd(int unit, SimpleAdListener l) {
        SimpleAdListener listener = l != null ? l : new SimpleAdListener();
        Ad ad = mAdMap.get(unit);
        if (ad == null) {
            ad = new Ad(AdConstants.AdUnit.values()[unit]);
            mAdMap.put(unit, ad);
        }
        if (ad.getNativeAd() != null && ad.getNativeAd().isAdLoaded()) {
            listener.onAdStartLoad(true);
            listener.onAdLoaded();
            return;
        }
        ad.getLoadListeners().add(listener);
        listener.onAdStartLoad(false);
        if (!ad.isLoading()) {
            request(ad);
        }
    }

    private void request(final Ad ad) {
        if (ad.getNativeAd() != null) {
            ad.getNativeAd().destroy();
        }
        String placementId = mContext.getResources().getStringArray(R.array.ad_placement_ids)[ad.getUnit().ordinal()];
        NativeAd nativeAd = new NativeAd(mContext, placementId);
        ad.setNativeAd(nativeAd);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad fbAd, AdError adError) {
                for (SimpleAdListener listener : takeLoadListeners(ad)) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad fbAd) {
                for (SimpleAdListener listener : takeLoadListeners(ad)) {
                    listener.onAdLoaded();
                }
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(new Intent(MainThemeFragment.AD_LOAD_SUCCESS_ACTION));
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad fbAd) {
                // Only ads shown outside the interstitials get here (the floating box); the
                // interstitials put their own listener in place.
                ad.setState(true);
                track("adNative", "click", ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad fbAd) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Ends the load: the listeners are taken out first, so one that loads again is kept for the
     * next result.
     */
    private List<SimpleAdListener> takeLoadListeners(Ad ad) {
        ad.setLoading(false);
        List<SimpleAdListener> listeners = new ArrayList<>(ad.getLoadListeners());
        ad.getLoadListeners().clear();
        return listeners;
    }

    public boolean showAd(int unit, SimpleAdListener l) {
        return show(unit, l, FacebookInterstitialActivity.class);
    }

    public boolean showBrandAd(int unit, SimpleAdListener l) {
        return show(unit, l, BrandInterstitialAcitivity.class);
    }

    /**
     * Shows the unit's ad in the given interstitial when it is loaded; otherwise loads it for next
     * time and returns false, so the caller goes on without an ad.
     */
    private boolean show(int unit, SimpleAdListener l, Class<?> screen) {
        if (isShowAd) {
            isShowAd = false;
            return false;
        }
        final SimpleAdListener listener = l != null ? l : new SimpleAdListener();
        final Ad ad = mAdMap.get(unit);
        if (ad == null || ad.getNativeAd() == null || !ad.getNativeAd().isAdLoaded()) {
            loadAd(unit, null);
            return false;
        }
        ad.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdClosed() {
                // A shown fill is used up: the next show needs a new one.
                request(ad);
                listener.onAdClosed();
            }
        });
        Intent intent = new Intent(mContext, screen);
        intent.putExtra("facebook", unit);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        listener.onAdOpened();
        return true;
    }

    public NativeAd getFbAd(int unit) {
        Ad ad = mAdMap.get(unit);
        return ad == null ? null : ad.getNativeAd();
    }

    public void track(String event, String value, Ad ad) {
        Map<String, String> params = new HashMap<>();
        params.put("unit", ad.getUnit().name());
        params.put("type", ad.getAdType());
        params.put("state", String.valueOf(ad.getState()));
        Tracker.onEvent(mContext, event, value, params);
    }

    public void loadAdmobBannerAd(int unit, AdView adView, final SimpleAdListener l) {
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                l.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                l.onAdLoadFailed();
            }

            @Override
            public void onAdClicked() {
                l.onAdClicked();
            }
        });
        l.onAdStartLoad(false);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
