package com.zalrara.thememodule.models;

/**
 * A keyboard package the app can target; a higher priority is preferred.
 */
public class KeyboardInfo {
    public int priority;
    public String packageName;
}
