package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.PromotionAllView;

/**
 * The wallpaper page: the theme's own wallpaper in a PromotionAllView, with its wallpaper, locker
 * and more-wallpapers entries. It sits inside a host page, so it has no close button.
 */
public class MainWallpaperFragment extends Fragment {
    private PromotionAllView mPromotionView;
    /**
     * Hosts set the listener right after newInstance, before the view exists, so it is kept here
     * and handed to the view once it is made.
     */
    private BaseView.ActionListener mActionListener;

    public static MainWallpaperFragment newInstance() {
        return new MainWallpaperFragment();
    }

    public MainWallpaperFragment setActionListener(BaseView.ActionListener listener) {
        mActionListener = listener;
        if (mPromotionView != null) {
            mPromotionView.setActionListener(listener);
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPromotionView = (PromotionAllView) LockViewFactory.inflate(getActivity(),
                LockViewFactory.ViewType.PROMOTION_ALL,
                new ViewInfo(0, "locker", PromotionFactory.Promotion.PROMOTION_WALLPAPER.ordinal()));
        mPromotionView.hideBtnClose();
        mPromotionView.setActionListener(mActionListener);
        mPromotionView.setPage("PROMOTION_PAGE_WALLPAPER");
        return mPromotionView;
    }

    /**
     * A pager resumes its off-screen page too; the view is resumed only while its page is the one
     * shown (the user visible hint). A host without a pager leaves the hint true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            mPromotionView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            mPromotionView.onPause();
        }
    }

    public boolean isShowOverlay() {
        return mPromotionView != null && mPromotionView.isShowOverlay();
    }

    public void hideWallpaperSettingOverlay() {
        if (mPromotionView != null) {
            mPromotionView.hideWallpaperSettingOverlay();
        }
    }

    /**
     * The host calls this when the page gains or loses the screen (page switch, window focus).
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mPromotionView == null) {
            return;
        }
        if (hasFocus) {
            mPromotionView.onResume();
        } else {
            mPromotionView.onPause();
        }
    }
}
