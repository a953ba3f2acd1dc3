package com.bralerix.plugin.views;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view out and in without end, a "breathing" hint that draws the eye to it.
 */
public class BreathAnimator {
    private final View mView;

    public BreathAnimator(Context context, View view) {
        mView = view;
    }

    public void start() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        mView.startAnimation(animation);
    }

    /**
     * Stops the endless animation, so it no longer keeps the view redrawing once the hint is gone.
     */
    public void onDestroy() {
        mView.clearAnimation();
    }
}
