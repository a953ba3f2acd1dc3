package com.bralerix.plugin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button that can show a touch ripple: a light circle growing from a point and fading out.
 */
public class RippleTextView extends TextView {
    private static final int RIPPLE_DURATION = 500;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mRippleAnimator;
    private float mRippleX;
    private float mRippleY;
    private float mRippleRadius;

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts a ripple at (x, y) in this view's coordinates; a ripple still running starts over.
     */
    public void startRipple(int x, int y) {
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
        }
        mRippleX = x;
        mRippleY = y;
        // Grows until it covers the whole button from any point inside it.
        float maxRadius = (float) Math.hypot(getWidth(), getHeight());
        mRippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
        mRippleAnimator.setDuration(RIPPLE_DURATION);
        mRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleRadius = (Float) animation.getAnimatedValue();
                // Fades out as it grows and is gone at the end.
                mRipplePaint.setColor(Color.argb((int) (96 * (1 - animation.getAnimatedFraction())), 255, 255, 255));
                invalidate();
            }
        });
        mRippleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRippleAnimator != null && mRippleAnimator.isRunning()) {
            canvas.drawCircle(mRippleX, mRippleY, mRippleRadius, mRipplePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
        }
    }
}
