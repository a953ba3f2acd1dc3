package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * No supported keyboard is installed; the app offers to install the one named.
 */
public class NotInstalledState extends State {
    public NotInstalledState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * Nothing to tell the keyboard; the app's follow-up does the work.
     */
    @Override
    public void action(Context context) {
    }
}
