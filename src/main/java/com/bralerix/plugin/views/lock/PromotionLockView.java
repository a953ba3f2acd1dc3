/*
 * Promotion page on which a tap on the background wallpaper enables and shows the locker, first
 * asking for overlay permission if it is missing; the close button only dismisses the page.
 * Listeners are attached only when toBackPromotion is called, not at inflation.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.promotion.PromotionUtils;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.nordara.theme.LockConfig;
import com.bralerix.plugin.event.PromotionEvent;

public class PromotionLockView extends BaseView {
    public PromotionLockView(Context context) {
        super(context);
    }

    public PromotionLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Must be called after inflation to make the page interactive; without a background wallpaper
     * view, only the close button gets a listener.
     */
    public void toBackPromotion() {
        OnClickListener backClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionEvent.openLockScreen("PROMOTION_PAGE_BACK");

                // Without permission the tap only opens the permission request and the page stays
                // open, so another tap is needed after granting.
                if (!PromotionUtils.checkPermission(getContext())) {
                    PromotionUtils.requestOverlayPermission(getContext());
                } else {
                    LockConfig.setLockerEnabled(true);
                    LockConfig.locker.lock();
                    // Closes only after the locker is shown, leaving the lock screen in front.
                    close();
                }
            }
        };

        ImageView ivBg = getBackgroundWallpaper();
        if (ivBg != null) {
            ivBg.setOnClickListener(backClickListener);
        }

        View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Does nothing when no action listener is set.
     */
    private void close() {
        if (mActionListener != null) {
            mActionListener.onClose();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
