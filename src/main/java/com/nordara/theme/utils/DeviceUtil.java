package com.nordara.theme.utils;

import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Device traits that change how the lock window is laid out.
 */
public class DeviceUtil {

    /**
     * MIUI ships on Xiaomi phones and handles full-screen flags on its own, so the lock screen
     * leaves them alone there.
     */
    public static boolean isMiui(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when the navigation keys are drawn on screen, i.e. the phone has neither a hardware
     * menu key nor a hardware back key; the lock window then has to cover that bar too.
     */
    public static boolean hasVirtualButtons(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
