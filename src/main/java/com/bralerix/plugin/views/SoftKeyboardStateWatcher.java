package com.bralerix.plugin.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes over a screen. Android has no callback for it, so
 * after each layout the height the window can still show is compared with the display height: a
 * gap of more than a quarter of the display is taken as the keyboard.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mRootView;
    private final int mDisplayHeight;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View rootView, int displayHeight) {
        mRootView = rootView;
        mDisplayHeight = displayHeight;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int heightDiff = mDisplayHeight - visible.height();
        // The status bar and navigation bar also take height, hence the quarter-display threshold.
        // Only changes are reported, so each layout pass does not repeat the last state. Listeners
        // are called from a copy, since one may remove itself when called.
        if (!mIsSoftKeyboardOpened && heightDiff > mDisplayHeight / 4) {
            mIsSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : new LinkedList<>(mListeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mIsSoftKeyboardOpened && heightDiff <= mDisplayHeight / 4) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new LinkedList<>(mListeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
    }
}
