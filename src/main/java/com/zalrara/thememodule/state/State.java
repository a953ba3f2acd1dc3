package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;

/**
 * What the app can do with the keyboard package ImeStateManager picked.
 */
public abstract class State {
    protected String imePkgName;

    public State(String imePkgName) {
        this.imePkgName = imePkgName;
    }

    public String getImePkgName() {
        return imePkgName;
    }

    public abstract void action(Context context);

    /**
     * Opens the keyboard app; it does nothing when the package has no launch activity.
     */
    protected void openKeyboard(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(imePkgName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
