package com.nordara.theme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

public class LockConfig {
    static boolean inited = false;
    static boolean isHilockerSet;
    static boolean mCanDrawOverlays;
    static SharedPreferences lockerSp;
    static LockerViewProvider lockerViewProvider;
    static Context appCtx;

    private static void assertInited() {
        if (!inited) {
            throw new RuntimeException("init first");
        }
    }

    public synchronized static void init(Context context, LockerViewProvider lockerViewProvider) {
        if (inited) {
            throw new RuntimeException("re-init");
        }
        if(lockerViewProvider == null) {
            throw new NullPointerException("locker view provider must *NOT* be null");
        }
        appCtx = context.getApplicationContext();
        lockerSp = appCtx.getSharedPreferences("locker", Context.MODE_PRIVATE);
        LockConfig.lockerViewProvider = lockerViewProvider;

        appCtx.startService(new Intent(appCtx, LockService.class));

        Intent intent = new Intent();
        intent.setAction("com.bralerix.plugin.query_lock_set");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        appCtx.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = getResultExtras(true);
                isHilockerSet = bundle.getBoolean("lock_set");
            }
        }, null, Activity.RESULT_OK, null, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCanDrawOverlays = Settings.canDrawOverlays(context);
        } else {
            mCanDrawOverlays = true;
        }

        inited = true;
    }

    public synchronized static boolean isLockerEnabled() {
        assertInited();
        return lockerViewProvider != null && lockerSp.getBoolean("enabled", false);
    }

    public synchronized static void setLockerEnabled(boolean enabled) {
        assertInited();
        lockerSp.edit().putBoolean("enabled", enabled).apply();
        if (enabled) {
            Intent i = new Intent();
            i.setAction("kika.locker.action.disable");
            i.putExtra("uid", android.os.Process.myUid());
            appCtx.sendBroadcast(i);
        }else{
            appCtx.getSharedPreferences("locker", Context.MODE_PRIVATE).edit().remove("bg_path").apply();
        }
    }

    public static boolean isHilockerSet() {
        assertInited();
        return isHilockerSet;
    }

    public static void setHilockerSet(boolean isHilockerSet) {
        LockConfig.isHilockerSet = isHilockerSet;
    }

    public static boolean canDrawOverlays() {
        return mCanDrawOverlays;
    }

    public static void setCanDrawOverlays(boolean mCanDrawOverlays) {
        LockConfig.mCanDrawOverlays = mCanDrawOverlays;
    }

    public static final Locker locker = new Locker() {

        @Override
        public void lock() {
            unlock();
            Intent i = new Intent(appCtx, LockActivity.class);
            if(!(appCtx instanceof Activity)){
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            appCtx.startActivity(i);
        }

        @Override
        public void unlock() {
            if (LockActivity.instance != null) {
                LockActivity.instance.finish();
            }
        }

        @Override
        public boolean isLocked() {
            return LockActivity.instance != null;
        }
    };

    public interface Locker {

        void lock();

        void unlock();

        boolean isLocked();
    }

    public interface LockerViewProvider {
        View inflateView(Context context);
    }

}
