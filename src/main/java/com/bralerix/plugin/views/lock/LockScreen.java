package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy.R;
import com.nordara.theme.LockConfig;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.views.widgets.SlideBar;

/**
 * The lock screen: the chosen background, a bar to slide open and an entry to the promotion pages.
 */
public class LockScreen extends BaseView {
    /** Set in a preview, where sliding belongs to the host screen instead of unlocking. */
    private SlideBar.OnTriggerListener mPreviewListener;

    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((SlideBar) findViewById(R.id.slide_bar)).setOnTriggerListener(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int action) {
                if (mPreviewListener != null) {
                    mPreviewListener.onTrigger(action);
                } else {
                    LockConfig.locker.unlock();
                }
            }
        });
        findViewById(R.id.lock_promotion).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onEvent(getContext(), "promotion_page_on_lock", "promotion_page_on_lock_entry");
                // The view may sit in a window of its own or on a non-activity context.
                Intent intent = new Intent(getContext(), PromotionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // The lock window covers every activity, so it goes away for the page to be seen.
                LockConfig.locker.unlock();
            }
        });
    }

    public void toPreview(SlideBar.OnTriggerListener listener) {
        mPreviewListener = listener;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
