package com.bralerix.plugin.fragment.factory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.BaseView;

/**
 * Inflates the lock screen and the promotion views, each from its own layout whose root is the
 * BaseView subclass, and hands it the item it shows.
 */
public class LockViewFactory {

    public enum ViewType {
        LOCK_SCREEN(R.layout.view_lock_screen),
        PROMOTION_LOCK_BACK(R.layout.view_promotion_lock),
        PROMOTION_PREVIEW(R.layout.view_promotion_preview_small),
        PROMOTION_ALL(R.layout.view_promotion_all),
        PROMOTION_HILOCKER(R.layout.view_promotion_hilocker);

        private final int mLayout;

        ViewType(int layout) {
            mLayout = layout;
        }
    }

    public static BaseView inflate(Context context, ViewType type, ViewInfo info) {
        BaseView view = (BaseView) LayoutInflater.from(context).inflate(type.mLayout, null);
        view.setViewInfo(info);
        return view;
    }

    public static BaseView inflateToContent(Activity activity, ViewType type, ViewInfo info) {
        BaseView view = inflate(activity, type, info);
        activity.setContentView(view);
        return view;
    }
}
