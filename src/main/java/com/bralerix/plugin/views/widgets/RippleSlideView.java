package com.bralerix.plugin.views.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The "More" label with an arrow that keeps sliding sideways, to draw the eye to the locker entry.
 */
public class RippleSlideView extends TextView {
    private static final long SLIDE_DURATION = 800;
    private static final float SLIDE_DP = 8;

    private ObjectAnimator mArrowAnimator;

    public RippleSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the label out and back without end; a second call restarts it rather than running
     * two animations.
     */
    public void startArrowAnimation() {
        onDestroy();
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SLIDE_DP,
                getResources().getDisplayMetrics());
        mArrowAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, distance);
        mArrowAnimator.setDuration(SLIDE_DURATION);
        mArrowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mArrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mArrowAnimator.start();
    }

    /**
     * Stops the endless animation, which would otherwise keep the view alive after its screen.
     */
    public void onDestroy() {
        if (mArrowAnimator != null) {
            mArrowAnimator.cancel();
            mArrowAnimator = null;
        }
    }
}
