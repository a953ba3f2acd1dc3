/*
 * Holds the package names of supported keyboards and per-build-type minimum keyboard versions, and
 * answers version questions for ImeStateManager. Static blocks fill one map per build flavor.
 * getSupportVersion picks the map for the current ThemeBuildConfig flavor, isKeyboardActiveVersion
 * checks the single theme threshold map, and isTransitionVersion combines the support minimum with
 * the emoji upper bound. The maps are public and mutable, so their contents at call time decide
 * the results.
 */
package com.zalrara.thememodule.configs;

import java.util.LinkedHashMap;

public class ImeVersionConfig {

    public static final String KIKA_PKG_NAME = "com.qisiemoji.inputmethod";
    public static final String PRO_PKG_NAME = "com.emoji.coolkeyboard";
    public static final String IKEY_PKG_NAME = "com.emoji.ikeyboard";
    public static final String INDIA_PKG_NAME = "com.nordara.ime.indian";
    public static final String LITE_PKG_NAME = "com.ikeyboard.theme.petal";
    public static final String IKEY_LITE_PKG_NAME = "emoji.keyboard.teclado.FB.insta.whats.snap";
    public static final String PRELOAD_PKG_NAME1 = "com.mediatek.inputmethod.framework";
    public static final String PRELOAD_PKG_NAME2 = "com.guli.inputmethod";
    public static final String PRELOAD_PKG_NAME3 = "com.suinitt.inputmethod";

    public static LinkedHashMap<String, Integer> themeSupportImeVersionMap = new LinkedHashMap<String, Integer>();
    public static LinkedHashMap<String, Integer> emojiSupportImeVersionMap = new LinkedHashMap<String, Integer>();
    public static LinkedHashMap<String, Integer> stickerSupportImeVersionMap = new LinkedHashMap<String, Integer>();
    public static LinkedHashMap<String, Integer> soundSupportImeVersionMap = new LinkedHashMap<String, Integer>();
    public static LinkedHashMap<String, Integer> emojiHLSupportImeVersionMap = new LinkedHashMap<String, Integer>();
    public static LinkedHashMap<String, Integer> themeHLImeVersionMap = new LinkedHashMap<String, Integer>();

    static {
        // Static blocks run in source order after the field initializers above, so the maps
        // already exist when they are filled. A minimum of 0 lets any non-negative version pass.
        themeSupportImeVersionMap.put(KIKA_PKG_NAME, 129);
        themeSupportImeVersionMap.put(PRO_PKG_NAME, 10);
        themeSupportImeVersionMap.put(IKEY_PKG_NAME, 34);
        themeSupportImeVersionMap.put(LITE_PKG_NAME, 1);
        themeSupportImeVersionMap.put(IKEY_LITE_PKG_NAME,0);
        themeHLImeVersionMap.put(IKEY_PKG_NAME, 1011);
    }

    static {
        emojiSupportImeVersionMap.put(KIKA_PKG_NAME, 1267);
        emojiSupportImeVersionMap.put(PRO_PKG_NAME, 108);
        emojiSupportImeVersionMap.put(IKEY_PKG_NAME, 200);
        emojiSupportImeVersionMap.put(IKEY_LITE_PKG_NAME,0);
    }

    static {
        emojiHLSupportImeVersionMap.put(KIKA_PKG_NAME, 1392);
        emojiHLSupportImeVersionMap.put(PRO_PKG_NAME, 170);
        emojiHLSupportImeVersionMap.put(IKEY_PKG_NAME, 212);
        emojiHLSupportImeVersionMap.put(IKEY_LITE_PKG_NAME,0);
    }

    static {
        stickerSupportImeVersionMap.put(KIKA_PKG_NAME, 221);
        stickerSupportImeVersionMap.put(PRO_PKG_NAME, 81);
        stickerSupportImeVersionMap.put(IKEY_PKG_NAME, 131);
        stickerSupportImeVersionMap.put(IKEY_LITE_PKG_NAME,0);
    }

    static {
        soundSupportImeVersionMap.put(KIKA_PKG_NAME, 162);
        soundSupportImeVersionMap.put(PRO_PKG_NAME, 23);
        soundSupportImeVersionMap.put(IKEY_PKG_NAME, 51);
        soundSupportImeVersionMap.put(IKEY_LITE_PKG_NAME,0);
    }

    /**
     * Flavors are checked in the order THEME, EMOJI, STICKER, SOUND, and only the first true one
     * is consulted. containsKey comes before get, so a missing key yields 0 instead of unboxing
     * null; with no flavor set the result is also 0. Example: an EMOJI build with PRO_PKG_NAME
     * returns 108, and INDIA_PKG_NAME returns 0 in every flavor.
     */
    public static int getSupportVersion(String packageName) {
        if (ThemeBuildConfig.isTHEME()) {
            if (themeSupportImeVersionMap.containsKey(packageName)) {
                return themeSupportImeVersionMap.get(packageName);
            }
        } else if (ThemeBuildConfig.isEMOJI()) {
            if (emojiSupportImeVersionMap.containsKey(packageName)) {
                return emojiSupportImeVersionMap.get(packageName);
            }
        } else if (ThemeBuildConfig.isSTICKER()) {
            if (stickerSupportImeVersionMap.containsKey(packageName)) {
                return stickerSupportImeVersionMap.get(packageName);
            }
        } else if (ThemeBuildConfig.isSOUND()) {
            if (soundSupportImeVersionMap.containsKey(packageName)) {
                return soundSupportImeVersionMap.get(packageName);
            }
        }
        return 0;
    }

    /**
     * Independent of the build flavor. With the map as filled here, only IKEY_PKG_NAME at version
     * 1011 or higher returns true; the containsKey test short-circuits before get is unboxed.
     */
    public static boolean isKeyboardActiveVersion(String packageName, int version) {
        return themeHLImeVersionMap.containsKey(packageName) && version >= themeHLImeVersionMap.get(packageName);
    }

    /**
     * Always true outside EMOJI builds. In EMOJI builds the version must lie in the inclusive
     * range from the support minimum to the emojiHL value. Example: KIKA at 1300 passes because
     * 1267 ≤ 1300 ≤ 1392. packageName must be a key of emojiHLSupportImeVersionMap, since its
     * value is unboxed.
     */
    public static boolean isTransitionVersion(String packageName, int version) {
        return !ThemeBuildConfig.isEMOJI() || (version >= ImeVersionConfig.getSupportVersion(packageName)
                && version <= ImeVersionConfig.emojiHLSupportImeVersionMap.get(packageName));
    }
}
