package com.bralerix.plugin.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Slide-to-unlock bar: a round handle at the left of a track. Dragging the handle to the right end,
 * or flinging it to the right, triggers; anything less lets it spring back.
 */
public class SlideBar extends View {

    public interface OnTriggerListener {
        /** action: the MotionEvent action that ended the slide. */
        void onTrigger(int action);
    }

    /** A flick this fast to the right counts as a completed slide. */
    private static final int FLING_DP_PER_SECOND = 1000;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mFlingVelocity;
    private OnTriggerListener mListener;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    /** How far the handle has been dragged from its start. */
    private float mOffset;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x66FFFFFF);
        mHandlePaint.setColor(Color.WHITE);
        mFlingVelocity = FLING_DP_PER_SECOND * getResources().getDisplayMetrics().density;
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mListener = listener;
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mTrack, radius, radius, mTrackPaint);
        canvas.drawCircle(radius + mOffset, radius, radius, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts on the handle moves it.
                if (event.getX() > getHeight()) {
                    return false;
                }
                mDownX = event.getX();
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                mOffset = Math.max(0, Math.min(event.getX() - mDownX, maxOffset()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                boolean done = mOffset >= maxOffset() || mVelocityTracker.getXVelocity() >= mFlingVelocity;
                reset();
                if (done && mListener != null) {
                    mListener.onTrigger(event.getActionMasked());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return false;
    }

    private void reset() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mOffset = 0;
        invalidate();
    }
}
