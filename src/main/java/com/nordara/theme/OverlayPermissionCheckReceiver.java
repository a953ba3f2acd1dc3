package com.nordara.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

public class OverlayPermissionCheckReceiver extends BroadcastReceiver {
    private Handler mQueryHandler = new Handler();
    private Context mContext;
    private Runnable mQueryLockRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext != null) {
                boolean canDrawOverlays = Settings.canDrawOverlays(mContext);
                LockConfig.setCanDrawOverlays(canDrawOverlays);
                if (!canDrawOverlays) {
                    query(100);
                }
            }
        }
    };

    public void query(int delayMillis) {
        mQueryHandler.postDelayed(mQueryLockRunnable, delayMillis);
    }
    public void cancel() {
        mQueryHandler.removeCallbacks(mQueryLockRunnable);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.nordara.theme.lock.QUERY_PERMISSION".equals(intent.getAction())) {
            mContext = context;
            query(0);
        } else if ("com.nordara.theme.lock.CANCEL_QUERY_PERMISSION".equals(intent.getAction())) {
            cancel();
        }
    }
}
