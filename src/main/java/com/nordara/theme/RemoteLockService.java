package com.nordara.theme;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nordara.theme.lock.Receiver;
import com.nordara.theme.lock.Sender;
import com.nordara.theme.lock.result.QueryResultBoolean;
import com.nordara.theme.lock.result.QueryResultInt;

public class RemoteLockService extends Service {
    private Gson gson;
    private Handler mQueryHandler = new Handler();

    private boolean lastCheck = LockConfig.isLockerEnabled();
    private Runnable mQueryLockRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canDrawOverlays = LockConfig.canDrawOverlays();
                if (!lastCheck && canDrawOverlays) {
                    LockConfig.setLockerEnabled(true);
                    return;
                }
                lastCheck = canDrawOverlays;
            }
            query(100);
        }
    };
    public boolean isLockEnabled() {
        return LockConfig.isLockerEnabled();
    }
    public boolean hasPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || LockConfig.canDrawOverlays();
    }
    public void lock() {
        if(LockConfig.isLockerEnabled()) {
            LockConfig.locker.lock();
        }
    }
    public void unlock() {
        if(LockConfig.locker.isLocked()){
            LockConfig.locker.unlock();
        }
    }
    public void disableLock() {
        LockConfig.setLockerEnabled(false);
        if(LockConfig.locker.isLocked()) {
            LockConfig.locker.unlock();
        }
    }
    public void enableLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LockConfig.canDrawOverlays()) {
            requestOverlayPermission(getApplicationContext());
            query(0);
        } else {
            LockConfig.setLockerEnabled(true);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        if (!LockConfig.isLockerEnabled() || !LockConfig.canDrawOverlays()) {
            broadcast("com.nordara.theme.lock.QUERY_PERMISSION");
        }
        return mBinder;
    }


    public void query(int delayMillis) {
        mQueryHandler.postDelayed(mQueryLockRunnable, delayMillis);
    }
    public void cancel() {
        mQueryHandler.removeCallbacks(mQueryLockRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        gson = new Gson();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancel();

        broadcast("com.nordara.theme.lock.CANCEL_QUERY_PERMISSION");
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private final IRemoteLockService.Stub mBinder = new IRemoteLockService.Stub() {
        public String call(String json) throws RemoteException {
            Sender action = gson.fromJson(json, Sender.class);
            Receiver receiver = analyzeAction(action);
            if (receiver != null) {
                String result = gson.toJson(receiver);
                if (!TextUtils.isEmpty(result)) return result;
            }
            return "";
        }


        public Receiver analyzeAction(Sender action) {
            if (action == null) {
                return null;
            }
            Receiver receiver = new Receiver();
            switch (action.getAction()) {
                case "com.nordara.theme.ipc.action.LOCK": {
                    lock();
                    receiver.setResultCode(290);
                    break;
                }
                 case "com.nordara.theme.ipc.action.UNLOCK": {
                     unlock();
                     receiver.setResultCode(290);
                     break;
                 }
                case "com.nordara.theme.ipc.action.ENABLE_LOCK": {
                    enableLock();
                    receiver.setResultCode(290);
                    break;
                }
                case "com.nordara.theme.ipc.action.DISABLE_LOCK": {
                    disableLock();
                    receiver.setResultCode(290);
                    break;
                }
                case "com.nordara.theme.ipc.action.QUERY_LOCK_ENABLED": {
                    QueryResultBoolean result = new QueryResultBoolean(isLockEnabled());
                    receiver.setResultCode(290);
                    String resultStr= gson.toJson(result);
                    receiver.setResult(resultStr);
                    break;
                }
                case "com.nordara.theme.ipc.action.QUERY_LOCK_PERMISSION": {
                    QueryResultBoolean result = new QueryResultBoolean(hasPermission());
                    receiver.setResultCode(290);
                    String resultStr= gson.toJson(result);
                    receiver.setResult(resultStr);
                    break;
                }
                case "com.nordara.theme.ipc.action.QUERY_PROTOCOL_VERSION": {
                    QueryResultInt result = new QueryResultInt(1);
                    receiver.setResultCode(290);
                    String resultStr= gson.toJson(result);
                    receiver.setResult(resultStr);
                    break;
                }
                default: {
                    receiver.setResultCode(291);
                    break;
                }
            }
            return receiver;
        }
    };

}
