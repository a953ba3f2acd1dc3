/*
 * Shows a title-less check-out screen that closes with the transition-aware finish when the user
 * taps the background, presses back or closes the soft keyboard. The wallpaper promotion view
 * opens WallpaperPromotionActivity with source "CheckOut" and then closes this screen. Keyboard
 * visibility comes from a SoftKeyboardStateWatcher built on the root layout and the full display
 * height. The listener is attached in onResume and detached in onPause, so keyboard callbacks only
 * arrive while the screen is in front.
 */
package com.bralerix.plugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.views.SoftKeyboardStateWatcher;
import com.smartcross.app.LOG;

public class CheckOutActivity extends AppCompatActivity {
    private FrameLayout mAdContainer;
    private View mWallpaperPromotion;
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less feature has to be requested before any content is set, so it comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        View rootLayoutView = findViewById(R.id.root_layout);
        rootLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        mAdContainer = findViewById(com.google.android.gms.R.id.ad_container);

        mWallpaperPromotion = findViewById(R.id.promotion_wallpaper);
        mWallpaperPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckOutActivity.this, WallpaperPromotionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "CheckOut");
                startActivity(intent);
                supportFinishAfterTransition();
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The watcher gets the root view plus the display height in pixels read just above; it is
        // built once, and the null checks in onResume and onPause guard its use.
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher(rootLayoutView, displayMetrics.heightPixels);
    }

    @Override protected void onResume() {
        super.onResume();
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and returning true keeps the default handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            supportFinishAfterTransition();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private SoftKeyboardStateWatcher.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            LOG.d("onSoftKeyboardOpened", "keyboardHeightInPx: " + keyboardHeightInPx);
        }

        @Override
        public void onSoftKeyboardClosed() {
            supportFinishAfterTransition();
        }
    };
}
