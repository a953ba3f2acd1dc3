package com.zalrara.thememodule.helper;

import android.content.Context;

import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.models.KeyboardInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the keyboards that can show this build's content: those listed in ImeVersionConfig's
 * support map for the build type.
 */
public class KeyboardSupportHelper {

    private List<KeyboardInfo> mKeyboardInfos;

    public KeyboardSupportHelper(List<KeyboardInfo> keyboardInfos) {
        mKeyboardInfos = keyboardInfos;
    }

    /**
     * Returns a new list in the given order; the rule depends on the package alone, so filtering
     * the result again gives the same list.
     */
    public List<KeyboardInfo> filter(Context context) {
        List<KeyboardInfo> result = new LinkedList<>();
        for (KeyboardInfo info : mKeyboardInfos) {
            if (isSupported(info.packageName)) {
                result.add(info);
            }
        }
        return result;
    }

    public static boolean isSupported(String packageName) {
        return getSupportMap().containsKey(packageName);
    }

    private static Map<String, Integer> getSupportMap() {
        if (ThemeBuildConfig.isEMOJI()) {
            return ImeVersionConfig.emojiSupportImeVersionMap;
        } else if (ThemeBuildConfig.isSTICKER()) {
            return ImeVersionConfig.stickerSupportImeVersionMap;
        } else if (ThemeBuildConfig.isSOUND()) {
            return ImeVersionConfig.soundSupportImeVersionMap;
        }
        return ImeVersionConfig.themeSupportImeVersionMap;
    }
}
