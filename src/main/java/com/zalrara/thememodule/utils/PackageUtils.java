package com.zalrara.thememodule.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.helper.KeyboardSupportHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Looks up packages and input methods on the device for ImeStateManager.
 */
public class PackageUtils {

    /**
     * The selected input method is stored as "package/class"; "" when none is set.
     */
    public static String getActivatedIMEPackageName(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = TextUtils.isEmpty(id) ? null : ComponentName.unflattenFromString(id);
        return component == null ? "" : component.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        return getPackageVersion(context, pkgName) != -1;
    }

    /**
     * The input methods the user has enabled, so only these can be switched to.
     */
    public static List<InputMethodInfo> getIMEList(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.getEnabledInputMethodList();
    }

    /**
     * The first preload keyboard in the list, "" when there is none.
     */
    public static String getHitIMEPreloadPkgName(Context context, List<InputMethodInfo> imeList) {
        for (InputMethodInfo info : imeList) {
            if (ImeStateManager.getInstance().isPreloadPkg(info.getPackageName())) {
                return info.getPackageName();
            }
        }
        return "";
    }

    /**
     * A preload or supported keyboard whose input method is installed but not enabled, so the
     * user only has to enable it; "" when there is none.
     */
    public static String getUnEnabledImePkgName(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Set<String> enabled = new HashSet<>();
        for (InputMethodInfo info : getIMEList(context)) {
            enabled.add(info.getId());
        }
        for (InputMethodInfo info : imm.getInputMethodList()) {
            String pkgName = info.getPackageName();
            if (!enabled.contains(info.getId()) && (ImeStateManager.getInstance().isPreloadPkg(pkgName)
                    || KeyboardSupportHelper.isSupported(pkgName))) {
                return pkgName;
            }
        }
        return "";
    }

    /**
     * -1 when the package is not installed, below any keyboard's minimum version.
     */
    public static int getPackageVersion(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
