/*
 * Handles a theme build whose chosen keyboard is installed and activated. action broadcasts this
 * app's package and name, using the keyboard package name as the broadcast action, and
 * startKeyboard opens the keyboard's launcher activity.
 */
package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalrara.thememodule.R;

public class ThemeReadyState extends ReadyState {
    public ThemeReadyState(String imeName) {
        super(imeName);
    }

    @Override
    public void action(Context context) {
        sendEnableThemeBroadCast(context);
    }

    private void sendEnableThemeBroadCast(Context context) {
        Intent intent = new Intent();
        intent.putExtra("themepackname", context.getPackageName());
        intent.putExtra("themename", context.getString(R.string.app_name));
        // No target package is set, so any receiver registered for this action string gets the
        // broadcast.
        intent.setAction(getImePkgName());
        context.sendBroadcast(intent);
    }

    public void startKeyboard(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when the package has no launcher activity. The next call then throws,
            // and the catch below keeps startKeyboard from failing.
            Intent imeIntent = pm.getLaunchIntentForPackage(getImePkgName());
            imeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(imeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
