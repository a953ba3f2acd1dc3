package com.zalrara.thememodule.configs;

/**
 * Which kind of content this plug-in carries; the keyboard state and the version limits depend on
 * it. This app ships a keyboard theme.
 */
public class ThemeBuildConfig {

    public static boolean isTHEME() {
        return true;
    }

    public static boolean isEMOJI() {
        return false;
    }

    public static boolean isSTICKER() {
        return false;
    }

    public static boolean isSOUND() {
        return false;
    }
}
