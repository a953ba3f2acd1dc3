package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.nordara.theme.LockConfig;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;

/**
 * The plug-in's Application: starts the lock screen module, the ads and the recommend data.
 */
public class App extends Application {
    /**
     * Set when the locker has just been enabled; the lock interstitial locks the screen as it
     * closes and clears it.
     */
    public static boolean waitAdForLock;

    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // RemoteLockService reads LockConfig as it is created, so the locker is set up first.
        LockConfig.init(this, new LockConfig.LockerViewProvider() {
            @Override
            public View inflateView(Context context) {
                return LockViewFactory.inflate(context, LockViewFactory.ViewType.LOCK_SCREEN,
                        PromotionFactory.getLockScreen(context));
            }
        });
        AdManager.getInstance().init(this);
        DataCenter.getInstance().init(this);
    }
}
