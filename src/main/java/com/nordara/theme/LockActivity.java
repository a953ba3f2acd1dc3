package com.nordara.theme;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.common.track.Tracker;
import com.nordara.theme.utils.DeviceUtil;
import com.nordara.theme.utils.PhoneUtil;

public class LockActivity extends Activity {

    static LockActivity instance = null;
    private WindowManager wndMgr;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (!DeviceUtil.isMiui(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // kill any lock screen
        if (instance != null && !instance.isFinishing()) {
            instance.finish();
        } else {
            instance = this;

            wndMgr = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams winParam = new WindowManager.LayoutParams();
            winParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            winParam.format = PixelFormat.TRANSLUCENT;
            winParam.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                winParam.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                if (DeviceUtil.hasVirtualButtons(this))
                    winParam.height = PhoneUtil.getDisplayHeight(this);
            } else if (!DeviceUtil.isMiui(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                winParam.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                winParam.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (DeviceUtil.hasVirtualButtons(this)) {
                    winParam.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
            } else {
                winParam.height = PhoneUtil.getDisplayHeight(this) - PhoneUtil.getStatusBarHeight(this);
                winParam.width = PhoneUtil.getDisplayWidth(this);
            }
            winParam.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            winParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            view = LockConfig.lockerViewProvider.inflateView(this);
            try {
                Tracker.onEvent(instance, "LOCK_SCREEN", "LOCK");
                wndMgr.addView(view, winParam);
            } catch (Throwable t) {
                LockConfig.setLockerEnabled(false);
                Toast.makeText(this, "set wallpaper failed", Toast.LENGTH_SHORT).show();
                view = null;
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (wndMgr != null && view != null) {
            wndMgr.removeView(view);
            view = null;
            wndMgr = null;
            if (instance == this) {
                instance = null;
            }
        }
        Window w = getWindow();
        if (w != null) {
            if (!DeviceUtil.isMiui(this))
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
