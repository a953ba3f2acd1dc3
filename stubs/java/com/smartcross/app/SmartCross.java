/*
 * Stand-in for the outside cross-promotion library (own code): shows the apps of a pushed
 * message in a dialog; tapping one opens its store page.
 */
package com.smartcross.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.util.List;

public class SmartCross {

    /**
     * A missing message or one without apps shows nothing. The dialog belongs to the activity's
     * window, which holds the anchor view.
     */
    public static void show(final Activity activity, PushMsgContentSmartCrossList msg, View anchor) {
        if (msg == null || msg.apps == null || msg.apps.isEmpty()) {
            return;
        }
        final List<PushMsgContentSmartCrossList.AppInfo> apps = msg.apps;
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Recommended apps")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(activity, apps.get(which).pkgName);
                    }
                })
                .show();
    }

    private static void openStore(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Without a store app the same page opens in the browser.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        context.startActivity(intent);
    }
}
