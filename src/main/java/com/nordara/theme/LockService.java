package com.nordara.theme;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.common.promotion.PromotionUtils;

public class LockService extends Service {

    private OverlayPermissionCheckReceiver mOverlayPermissionCheckReceiver = new OverlayPermissionCheckReceiver();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(screenReceiver, filter);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                this);
        IntentFilter overlayIntentFilter = new IntentFilter(
                "com.nordara.theme.lock.QUERY_PERMISSION");
        overlayIntentFilter.addAction("com.nordara.theme.lock.CANCEL_QUERY_PERMISSION");
        localBroadcastManager.registerReceiver(mOverlayPermissionCheckReceiver,
                overlayIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                this);
        localBroadcastManager.unregisterReceiver(mOverlayPermissionCheckReceiver);
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    if (!LockConfig.locker.isLocked()) {
                        lock();
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:

                    break;
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    final String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason) && LockConfig.locker.isLocked()) {
                        LockConfig.locker.unlock();
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    lock();
                    break;
                default:
                    break;
            }
        }
    };

    private void lock() {
        if (!LockConfig.isLockerEnabled()) {
            return;
        }
        if (!LockConfig.isHilockerSet() || PromotionUtils.isPackageInstalled(getBaseContext(), "com.hilocker")) {
            LockConfig.locker.lock();
        }
    }

}
