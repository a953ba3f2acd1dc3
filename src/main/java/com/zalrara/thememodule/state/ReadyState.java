package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;

import com.zalrara.thememodule.R;

/**
 * The keyboard is selected and new enough: the action tells it about this package's content,
 * startKeyboard opens it. Each build type has its own subclass so the app can tell them apart.
 */
public abstract class ReadyState extends State {

    public ReadyState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * The action string is the keyboard's package name, so only that keyboard's receiver gets it.
     */
    @Override
    public void action(Context context) {
        Intent intent = new Intent(getImePkgName());
        intent.putExtra("themepackname", context.getPackageName());
        intent.putExtra("themename", context.getString(R.string.app_name));
        context.sendBroadcast(intent);
    }

    public void startKeyboard(Context context) {
        openKeyboard(context);
    }
}
