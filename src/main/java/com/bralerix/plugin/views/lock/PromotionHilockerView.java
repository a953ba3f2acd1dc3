/*
 * Promotes the com.hilocker package: the bottom button passes to PromotionUtils.promotionApp for
 * it, the close button forwards to the action listener, and a finger image pulses in scale. The
 * button image is set once at inflation. Its label is chosen on each resume from whether the
 * package is installed.
 */
package com.bralerix.plugin.views.lock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.views.utils.AnimatorUtils;

public class PromotionHilockerView extends BaseView implements View.OnClickListener {
    protected ImageView mPromotionBtnImg;
    protected TextView mPromotionBtnTxt;

    private View mBtnBottom;

    private View mAnimationFinger;

    private ImageView mBtnClose;
    private boolean layouted;

    public PromotionHilockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionHilockerView(Context context) {
        super(context);
    }

    public PromotionHilockerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mBtnBottom = findViewById(R.id.btn_bottom);
        mBtnBottom.setOnClickListener(this);

        mAnimationFinger = findViewById(R.id.promotion_pattern_finger);
        mPromotionBtnImg = findViewById(R.id.promotion_btn_img);
        mPromotionBtnTxt = findViewById(R.id.promotion_btn_txt);

        mBtnClose = findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onClose();
                }
            }
        });

        // Only the image is set here; the label waits for onResume, which knows the install state.
        setPromotionImg(R.drawable.hilocker);
    }

    /**
     * Both setters are null-checked, so a layout without these views is skipped without a crash.
     */
    protected void setPromotionImg(int res) {
        if (mPromotionBtnImg != null) {
            mPromotionBtnImg.setImageResource(res);
        }
    }

    protected void setPromotionTxt(int res) {
        if (mPromotionBtnTxt != null) {
            mPromotionBtnTxt.setText(getContext().getString(res));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                PromotionUtils.promotionApp(v.getContext(), "com.hilocker", true, "promotion_page_preview");
                break;
        }
    }

    @Override
    public void onResume() {
        // Checked on every resume, so the label changes to open after the user installs the app
        // and returns.
        if (!PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) {
            setPromotionTxt(R.string.download_hi_locker);
        } else {
            setPromotionTxt(R.string.open_hi_locker);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The flag is set before the animator starts, so later layout passes never start a second
        // one.
        if (!layouted) {
            layouted = true;
            // Scales the finger between 1 and 0.9 with a 300 ms duration and an infinite repeat.
            AnimatorUtils.animViewScale(mAnimationFinger, 1, 0.9f, 300, ValueAnimator.INFINITE, null);
        }
    }
}
