package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * No supported keyboard to target; the app only says so.
 */
public class EmptyState extends State {
    public EmptyState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * Nothing to tell the keyboard; the app's follow-up does the work.
     */
    @Override
    public void action(Context context) {
    }
}
