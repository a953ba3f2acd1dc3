package com.bralerix.plugin.views.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations shared by the promotion screens.
 */
public class AnimatorUtils {

    /**
     * Scales the view around its centre from one factor to the other and back, repeatCount times
     * (Animation.INFINITE keeps it pulsing). The listener learns when the whole run ends, which is
     * how a tapped cell acts only after its press effect has played.
     */
    public static void animViewScale(View view, float from, float to, long duration, int repeatCount,
                                     Animation.AnimationListener listener) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(repeatCount);
        // Reverse mode plays every repeat backwards, so the view shrinks and grows back.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
