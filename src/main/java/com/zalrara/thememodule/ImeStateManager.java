/*
 * Decides which keyboard app the theme module should work with and returns a State that says what
 * the user must do next. A singleton holds a priority-ordered keyboardInfos list, either given
 * through setKeyboardInfos or built by setDefaultKeyboardInfos. getState filters that list, picks
 * an installed or preloaded keyboard, then compares its version with ImeVersionConfig to choose a
 * low-version, keyboard-active, inactive or build-specific ready state. getKikaIMEName resets the
 * list to the defaults and reports which matching input methods the device lists. Only getInstance
 * is synchronized; the other methods read and replace the shared list without locking.
 */
package com.zalrara.thememodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;

import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.helper.KeyboardSupportHelper;
import com.zalrara.thememodule.models.KeyboardInfo;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.KeyboardActiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.SoundReadyState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.StickerReadyState;
import com.zalrara.thememodule.state.ThemeReadyState;
import com.zalrara.thememodule.utils.PackageUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ImeStateManager {

    private static ImeStateManager sInstance;
    private List<KeyboardInfo> keyboardInfos;
    private static boolean filtered;

    /**
     * Creates the single instance lazily on the first call; the lock makes two threads that race
     * on that first call get the same object.
     */
    public static synchronized ImeStateManager getInstance() {
        if(sInstance == null){
            sInstance = new ImeStateManager();
        }
        return sInstance;
    }

    private ImeStateManager() {
    }

    /**
     * Keeps the caller's list object rather than a copy and sorts it in place by descending
     * priority, so the caller sees the reordered list. Collections.sort is stable, so entries of
     * equal priority keep their given order. A null or one-element list is stored unsorted. For
     * priorities 1, 3, 2 the stored order becomes 3, 2, 1.
     */
    public void setKeyboardInfos(List<KeyboardInfo> keyboardInfos) {
        this.keyboardInfos = keyboardInfos;

        if (this.keyboardInfos != null && keyboardInfos.size() >= 2) {
            Collections.sort(this.keyboardInfos, new Comparator<KeyboardInfo>() {
                @Override
                public int compare(KeyboardInfo lhs, KeyboardInfo rhs) {
                    if (lhs.priority > rhs.priority) return -1;
                    else if (lhs.priority < rhs.priority) return 1;
                    return 0;
                }
            });
        }
    }

    /***
     * 获取当前键盘的状态。
     */
    public State getState(Context context) {
        // A missing or empty list falls back to the defaults, so an empty list passed to
        // setKeyboardInfos is replaced here rather than kept.
        if(keyboardInfos == null || keyboardInfos.size() == 0){
            setDefaultKeyboardInfos();
        }

        // Filtering replaces keyboardInfos on every call; the filter keeps its own result whole, so
        // repeated calls see the same list.
        filterKeyboards(context);

        // The filter may remove every entry, and then no keyboard can be chosen.
        if(keyboardInfos == null || keyboardInfos.isEmpty()){
            return new EmptyState("");
        }

        String activatedPkgName = PackageUtils.getActivatedIMEPackageName(context);
        String retPkgName = null;

        // List order decides the pick. The first installed entry becomes the fallback, and the
        // loop stops early only on the entry that is the activated keyboard. Example: with A then
        // B installed and B activated, retPkgName goes A, then B. The LITE package counts only in
        // THEME builds.
        for (KeyboardInfo keyboardInfo : keyboardInfos) {
            if (PackageUtils.isPackageInstalled(context, keyboardInfo.packageName) &&
                    (ThemeBuildConfig.isTHEME() || !keyboardInfo.packageName.equals(ImeVersionConfig.LITE_PKG_NAME))) {

                if (retPkgName == null) {
                    retPkgName = keyboardInfo.packageName;
                }

                if (keyboardInfo.packageName.equals(activatedPkgName)) {
                    retPkgName = keyboardInfo.packageName;
                    break;
                }
            }
        }

        // No listed keyboard is installed. An activated preloaded keyboard is used directly;
        // otherwise a preloaded one is looked up in the device's input method list.
        if(retPkgName == null){
            // 判断是否为preloadPkg
            if(isPreloadPkg(activatedPkgName)){
                retPkgName = activatedPkgName;
            } else {
                // 获取preloadPkgName
                List<InputMethodInfo> result = PackageUtils.getIMEList(context);
                String preloadPkgName = "";
                if (result != null) {
                    preloadPkgName = PackageUtils.getHitIMEPreloadPkgName(context, result);
                }
                if (TextUtils.isEmpty(preloadPkgName)) {
                    String pkgName = PackageUtils.getUnEnabledImePkgName(context);
                    // keyboardInfos is non-empty here because of the check above, so get(0) is the
                    // highest-ranked entry, offered for installation.
                    return !TextUtils.isEmpty(pkgName) ? new InactiveState(pkgName) : new NotInstalledState(keyboardInfos.get(0).packageName);
                }
                retPkgName = preloadPkgName;
            }
        }

        // The order of checks matters. A too-old version wins over everything, and a version at or
        // above the keyboard-active threshold wins over activation status; only then is the pick
        // compared with the activated keyboard. getSupportVersion returns 0 for unknown packages,
        // so those pass unless their reported version is negative. Example in a THEME build: IKEY
        // at version 40 is above 34 and below 1011, so it is InactiveState unless it is the
        // activated keyboard.
        int version = PackageUtils.getPackageVersion(context, retPkgName);
        if (version < ImeVersionConfig.getSupportVersion(retPkgName)) {
            return new LowVersionState(retPkgName);
        } else if (ImeVersionConfig.isKeyboardActiveVersion(retPkgName, version)) {
            return new KeyboardActiveState(retPkgName);
        } else {
            if (!retPkgName.equals(activatedPkgName)) {
                return new InactiveState(retPkgName);
            } else {
                if (ThemeBuildConfig.isTHEME()) {
                    return new ThemeReadyState(retPkgName);
                } else if (ThemeBuildConfig.isEMOJI()) {
                    return new EmojiReadyState(retPkgName);
                } else if (ThemeBuildConfig.isSTICKER()) {
                    return new StickerReadyState(retPkgName);
                } else if (ThemeBuildConfig.isSOUND()) {
                    return new SoundReadyState(retPkgName);
                }
                // Reached only when none of the four build flavor flags is set.
                return new EmptyState(null);
            }
        }
    }

    /**
     * 判断包名是否为 前置预装键盘包名.
     * @param pkgName 待判断的包名
     * @return 是否为 前置预装键盘包名
     */
    public boolean isPreloadPkg(String pkgName){
        // Null or empty names are rejected first, so neither the equals checks nor the pattern
        // test sees them.
        if(TextUtils.isEmpty(pkgName)){
            return false;
        } else if(ImeVersionConfig.PRELOAD_PKG_NAME1.equals(pkgName) || ImeVersionConfig.PRELOAD_PKG_NAME2.equals(pkgName) || ImeVersionConfig.PRELOAD_PKG_NAME3.equals(pkgName)){
            return true;
        } else {
            return isGeneralPreloadPkg(pkgName);
        }
    }

    /**
     * 判断 pkgName 是否为某个通用的前置预装键盘包名, 即 com.XXXqisiemoji.inputmethod, 如 com.qisiemoji.inputmethod
     * @param pkgName 待判断的包名
     * @return  是否为某个通用的前置预装键盘包名
     */
    private boolean isGeneralPreloadPkg(String pkgName){
        // Accepts names that start with com. and end with qisiemoji.inputmethod, so KIKA_PKG_NAME
        // itself matches; com.other.inputmethod does not.
        return !TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.") && pkgName.endsWith("qisiemoji.inputmethod");
    }

    /**
     * 用 KeyboardSupportHelper 过滤键盘列表。
     */
    private void filterKeyboards(Context context){
        Log.e("ImeStateManager", "filterKeyboards  "+!filtered);
        // The helper gets the current list and its result replaces it, so each later call filters
        // the already-filtered list.
        KeyboardSupportHelper supportHelper = new KeyboardSupportHelper(keyboardInfos);
        keyboardInfos = supportHelper.filter(context);
        Log.e("ImeStateManager", "filterKeyboards  "+ keyboardInfos.size());
    }

    /**
     * Overwrites any list set before with a new one built from the build flavor's package names.
     */
    private void setDefaultKeyboardInfos(){
        filtered = false;
        Log.e("ImeStateManager", "new keyboards Info");
        String[] pkgNames;
        if(ThemeBuildConfig.isEMOJI()){
            pkgNames =new String[] {ImeVersionConfig.KIKA_PKG_NAME, ImeVersionConfig.PRO_PKG_NAME, ImeVersionConfig.IKEY_PKG_NAME, ImeVersionConfig.INDIA_PKG_NAME, ImeVersionConfig.LITE_PKG_NAME, ImeVersionConfig.IKEY_LITE_PKG_NAME};
        } else {
            pkgNames =new String[] {ImeVersionConfig.IKEY_PKG_NAME,  ImeVersionConfig.IKEY_LITE_PKG_NAME};
        }

        keyboardInfos = new LinkedList<>();

        for(int i = 0; i < pkgNames.length; i++){
            KeyboardInfo info = new KeyboardInfo();
            // Earlier names get higher priority, pkgNames.length minus the index. Outside EMOJI
            // builds IKEY gets 2 and IKEY_LITE gets 1; in EMOJI builds KIKA gets 6, down to
            // IKEY_LITE at 1. The list is already in descending order.
            info.priority = (pkgNames.length-i);
            info.packageName = pkgNames[i];
            keyboardInfos.add(info);
        }
    }

    /**
     * 获取手机上已有的相关键盘包名，逗号拼接起来的字符串。
     */
    public String getKikaIMEName(Context context){
        // Drops any list given to setKeyboardInfos and any filtering, which also changes what the
        // next getState starts from.
        setDefaultKeyboardInfos();
        StringBuilder stringBuilder = new StringBuilder("");
        List<InputMethodInfo> result = PackageUtils.getIMEList(context);
        if (result != null && !result.isEmpty()) {
            for (InputMethodInfo inputMethodInfo : result) {
                if (!TextUtils.isEmpty(inputMethodInfo.getPackageName())) {
                    for(KeyboardInfo keyboardInfo : keyboardInfos){
                        if (inputMethodInfo.getPackageName().equals(keyboardInfo.packageName)) {
                            stringBuilder.append(inputMethodInfo.getPackageName());
                            stringBuilder.append(",");
                        }
                    }
                    // The KIKA name is a default entry only in EMOJI builds; there it is excluded
                    // here because it would be appended twice.
                    if(!(ThemeBuildConfig.isEMOJI() && ImeVersionConfig.KIKA_PKG_NAME.equals(inputMethodInfo.getPackageName())) && isPreloadPkg(inputMethodInfo.getPackageName())){
                        stringBuilder.append(inputMethodInfo.getPackageName());
                        stringBuilder.append(",");
                    }
                }
            }
        }
        // Each match ends with a comma, so two hits give "a,b,", and no hits or a null device list
        // give an empty string.
        return stringBuilder.toString();
    }
}
