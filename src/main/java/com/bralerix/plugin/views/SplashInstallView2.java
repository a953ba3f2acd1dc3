/*
 * An install bar in a linear layout that runs a light image back and forth across the install
 * button without end. The slide can only be built after the first layout pass, because its start
 * and end come from the button's laid-out edges and the light's measured width. Calling start()
 * restarts the slide from the beginning. The install click goes straight to whatever listener the
 * caller supplies.
 */
package com.bralerix.plugin.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy.R;

public class SplashInstallView2 extends LinearLayout{
    public SplashInstallView2(Context context) {
        super(context);
    }

    public SplashInstallView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashInstallView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mLayouted;
    private TextView mInstall;
    private ObjectAnimator mSlideAnimator;
    /**
     * Kept as well as set on the button; a null clears the button's click handling.
     */
    private OnClickListener mInstallClickListener;
    private ImageView mLight;

    @Override
    protected void onFinishInflate() {
        mInstall = findViewById(R.id.install);
        mLight = findViewById(com.smartcross.app.R.id.light);
    }

    public void setSlideAnimator() {
        // X is in parent coordinates, so with a button from 40 to 680 and a light 100 wide, the
        // light's X runs from 40 to 580 and it stays inside the button.
        mSlideAnimator = ObjectAnimator.ofFloat(mLight, View.X, mInstall.getLeft(), mInstall.getRight() - mLight.getWidth());
        mSlideAnimator.setDuration(1500);
        mSlideAnimator.setRepeatMode(ValueAnimator.RESTART);
        mSlideAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setOnInstallListener(OnClickListener l) {
        // Before inflation has found the button, the call is ignored and the listener is not
        // stored.
        if (mInstall != null) {
            mInstallClickListener = l;
            mInstall.setOnClickListener(mInstallClickListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first pass builds and starts the animator, so later passes neither rebuild it
        // nor restart it from the button's edges.
        if (!mLayouted) {
            setSlideAnimator();
            start();
            mLayouted = true;
        }
    }

    /**
     * Before setSlideAnimator has run, this does nothing. Otherwise it cancels first, so a call
     * while running restarts from the button's left edge instead of continuing.
     */
    public void start() {
        if (mSlideAnimator != null) {
            mLight.clearAnimation();
            mSlideAnimator.cancel();
            mSlideAnimator.start();
        }
    }

    /**
     * Cancels the endless slide once the bar leaves its window (its dialog closed); otherwise it
     * keeps running and keeps the view alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
        }
    }
}
