package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * The keyboard is older than this build needs; the app sends the user to its store page.
 */
public class LowVersionState extends State {
    public LowVersionState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * Nothing to tell the keyboard; the app's follow-up does the work.
     */
    @Override
    public void action(Context context) {
    }
}
