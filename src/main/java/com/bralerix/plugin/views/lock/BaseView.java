package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.utils.ResUtils;

/**
 * Base of the lock screen and promotion views: each shows one item's image in its @id/background
 * and tells its host when the user backs out or closes it.
 */
public abstract class BaseView extends RelativeLayout {

    public interface ActionListener {
        void onBackPress();

        void onClose();
    }

    protected ActionListener mActionListener;
    /** Where the view is shown, sent with its tracker events. */
    private String mPage;
    private ViewInfo mViewInfo;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void setPage(String page) {
        mPage = page;
    }

    public String getPage() {
        return mPage;
    }

    /**
     * An item whose image the app lacks keeps the layout's background.
     */
    public void setViewInfo(ViewInfo info) {
        mViewInfo = info;
        ImageView background = getBackgroundWallpaper();
        if (info != null && background != null) {
            int res = ResUtils.getResDrawableId(getContext(), info.image);
            if (res != 0) {
                background.setImageResource(res);
            }
        }
    }

    public ViewInfo getViewInfo() {
        return mViewInfo;
    }

    public ImageView getBackgroundWallpaper() {
        return findViewById(R.id.background);
    }

    public abstract void onResume();

    public abstract void onPause();
}
