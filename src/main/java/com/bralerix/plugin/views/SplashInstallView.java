/*
 * A splash screen that sizes its background, keyboard preview, logo, install button and pointing
 * finger in proportion to the screen, using a 720 by 1080 design grid. Screen metrics are read
 * once inflation finishes. The first layout pass then replaces the children's layout params and
 * starts an endless finger animation. Each time that animation repeats, the install button shows a
 * ripple under the finger. A click on the install button is tracked and then passed on to the
 * caller's listener, and the animation is cancelled when the view leaves its window.
 */
package com.bralerix.plugin.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;

public class SplashInstallView extends RelativeLayout{
    public SplashInstallView(Context context) {
        super(context);
    }

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView mBackground;
    private ImageView mKeyboardPreview;
    private ImageView mLogo;
    private RippleTextView mInstall;
    private TextView mTap2Install;
    /**
     * Full screen size, filled in onFinishInflate; getViewH and getViewW read it, so they cannot
     * be called before inflation ends.
     */
    private DisplayMetrics mDm;
    private ImageView mFinger;
    private ValueAnimator mFingerAnimator;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackground = findViewById(R.id.background);
        mKeyboardPreview = findViewById(R.id.keyboard_preview);
        mTap2Install = findViewById(R.id.description);
        mInstall = findViewById(R.id.install);
        mLogo = findViewById(R.id.ic_icon);
        mFinger = findViewById(R.id.finger);
        // The size comes from the default display rather than this view's own bounds, so sizes
        // follow the whole screen.
        mDm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDm);
    }

    /**
     * With a null listener, or before inflation has found the button, nothing changes and any
     * earlier listener stays; otherwise the click is recorded under a fixed event name before
     * being handed on.
     */
    public void setOnInstallListener(final OnClickListener l) {
        if (l != null && mInstall != null) {
            mInstall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onEvent(getContext(), "splash_install_click");
                    l.onClick(v);
                }
            });
        }
    }

    /**
     * Set after the first layout pass, because layout() replaces child params, which triggers more
     * passes that must not rebuild and restart the animator.
     */
    private boolean layouted;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!layouted) {
            layout();
            layouted = true;
        }
    }

    /**
     * Scales a height given on a 1080-high design grid, using float division and then truncating;
     * on a 1920-pixel-high screen getViewH(108) gives 1920 * 0.1 = 192.
     */
    public int getViewH(float height) {
        return (int)(mDm.heightPixels * (height / 1080));
    }

    /**
     * Scales a width given on a 720-wide design grid; on a 1080-pixel-wide screen getViewW(672)
     * gives 1080 * 672 / 720 = 1008.
     */
    public int getViewW(float width) {
        return (int)(mDm.widthPixels * (width / 720));
    }

    public void layout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getViewW(672), getViewH(500));
        lp.addRule(CENTER_HORIZONTAL);
        lp.topMargin = getViewH(108);
        mBackground.setLayoutParams(lp);

        // The preview sits inside the background: it is 36 width units lower and 98 width units
        // shorter, so it leaves an equal 36-unit top inset.
        lp = new RelativeLayout.LayoutParams(getViewW(600), getViewH(500) - getViewW(98));
        lp.addRule(CENTER_HORIZONTAL);
        lp.topMargin = getViewH(108) + getViewW(36);
        mKeyboardPreview.setLayoutParams(lp);
        
        // Both sides use width scaling, so the logo stays square on any aspect ratio.
        lp = new RelativeLayout.LayoutParams(getViewW(192), getViewW(192));
        lp.topMargin = getViewH(512);
        lp.addRule(CENTER_HORIZONTAL);
        mLogo.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, R.id.ic_icon);
        lp.topMargin = getViewH(40);
        lp.bottomMargin = getViewH(72);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, R.id.welcome);
        mTap2Install.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getViewH(96));
        lp.setMargins(getViewW(64), getViewW(48), getViewW(64), getViewH(108));
        lp.addRule(BELOW, R.id.description);
        mInstall.setLayoutParams(lp);

        // The finger is square in height units, placed 480 width units from the left and 96 height
        // units below the description, which puts it over the install button.
        lp = new RelativeLayout.LayoutParams(getViewH(96), getViewH(96));
        lp.setMargins(getViewW(480), getViewH(96), 0, 0);
        lp.addRule(BELOW, R.id.description);
        mFinger.setLayoutParams(lp);
        // The animation moves the finger by translation, so it starts from the place these new
        // params give it, not from where the first layout pass left it.
        mFingerAnimator = getTranslationAnimation(mFinger, getViewH(8), 1000);
        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Both views are children of this layout, and getLeft and getTop ignore
                // translation, so the ripple lands at the finger's resting spot in button
                // coordinates; for example, a finger left of 400 and a button left of 50 give x
                // 350.
                mInstall.startRipple(mFinger.getLeft() - mInstall.getLeft(), mFinger.getTop() - mInstall.getTop());
            }
        });
        mFingerAnimator.start();
    }

    /**
     * Moves the target from its place up and to the left by move pixels on both axes, over
     * duration milliseconds. It then snaps back and repeats forever, and each restart fires
     * onAnimationRepeat.
     */
    public ValueAnimator getTranslationAnimation(View target, int move, int duration) {
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -move);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -move);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, translationX, translationY);
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        return objectAnimator;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFinger != null) {
            // clearAnimation only drops a view Animation; the property animator has to be
            // cancelled separately to stop its endless repeats.
            mFinger.clearAnimation();
        }
        if (mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
    }
}
