/*
 * Preview tile that can show two badges created in code: a selected mark in the top right corner
 * and a lock mark in the bottom right corner with 16 px margins. Each badge is built and added on
 * first request, and is later hidden with GONE rather than removed.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.smartcross.app.LOG;

public class PromotionPreviewViewSmall extends BaseView {
    private ImageView mSelected;
    private ImageView mLock;

    public PromotionPreviewViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionPreviewViewSmall(Context context) {
        super(context);
    }

    public PromotionPreviewViewSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LOG.e("");
    }

    /**
     * Built and added only on the first call; a later call does not make the badge visible again
     * after unSelect.
     */
    public void addBtnSelect() {
        if (mSelected == null) {
            mSelected = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // ALIGN_PARENT_END exists only from API 17 (JELLY_BEAN_MR1), so it is added there;
            // ALIGN_PARENT_RIGHT covers older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }

            mSelected.setLayoutParams(params);
            mSelected.setImageResource(R.drawable.icon_selected);
            addView(mSelected);
        }
    }

    /**
     * Hides the badge but keeps the view, so a later addBtnSelect call does not add a second one.
     */
    public void unSelect() {
        if (mSelected != null) {
            mSelected.setVisibility(GONE);
        }
    }

    public void unLock() {
        if (mLock != null) {
            mLock.setVisibility(GONE);
        }
    }

    /**
     * Created only once, like the selected badge; unLock hides it with GONE and keeps the view
     * attached.
     */
    public void setLock() {
        if (mLock == null) {
            mLock = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            // These margins are raw pixels, not dp, so the gap on screen changes with display
            // density.
            params.setMargins(0, 0, 16, 16);

            mLock.setLayoutParams(params);
            mLock.setImageResource(R.drawable.promotion_lock);
            addView(mLock);

        }
    }
}
