package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * A supported keyboard is installed but not the selected input method: its app walks the user
 * through enabling and selecting it.
 */
public class InactiveState extends State {
    public InactiveState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        openKeyboard(context);
    }

    public void startKeyboard(Context context) {
        openKeyboard(context);
    }
}
