/*
 * Stands for a keyboard new enough to show theme content itself. action opens that keyboard's
 * activity for the SHOW_FAKE_THEME action and passes it this app's package, a build type code, an
 * assets file name and the app name. An intent given earlier through setIntent can add forwarded
 * data, so setIntent must run before action for those extras to travel.
 */
package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;

import com.zalrara.thememodule.R;
import com.zalrara.thememodule.configs.ThemeBuildConfig;

public class KeyboardActiveState extends State {

    private Intent mOriginIntent;

    public static final String EXTRA_BUILD_TYPE = "com.nordara.keyboard.extra.BUILD_TYPE";

    public static final String EXTRA_PKG_NAME = "com.nordara.keyboard.extra.PACKAGE_NAME";
    public static final String EXTRA_ASSETS_FILE = "ccom.nordara.keyboard.extra.ASSETS_FILE";
    public static final String EXTRA_APP_NAME = "com.nordara.keyboard.extra.APP_NAME";
    public static final String ACTION_SHOW_FAKE_THEME = "com.nordara.keyboard.action.SHOW_FAKE_THEME";

    public static final int BUILD_TYPE_THEME = 0x110;
    public static final int BUILD_TYPE_EMOJI = 0x111;
    public static final int BUILD_TYPE_SOUND = 0x112;
    public static final int BUILD_TYPE_STICKER = 0x113;

    public KeyboardActiveState(String imeName) {
        super(imeName);
    }

    @Override
    public void action(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_SHOW_FAKE_THEME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Targeting imePkgName, inherited from State, makes the intent resolve only inside the
            // selected keyboard.
            intent.setPackage(imePkgName);
            intent.putExtra(EXTRA_PKG_NAME, context.getPackageName());
            intent.putExtra(EXTRA_BUILD_TYPE, getBuildType());        //emoji=0x111  theme=0x110
            intent.putExtra(EXTRA_ASSETS_FILE, "theme_default_apk.json");
            intent.putExtra(EXTRA_APP_NAME, getAppName(context));

            // NEW_TASK lets the activity start from a non-Activity context such as an application
            // or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Forwarding happens only when all three extras are present. data and showAlert are
            // copied, while openType is always sent as SmartCross rather than the original value.
            if(null != this.mOriginIntent &&
                    this.mOriginIntent.hasExtra("data") &&
                    this.mOriginIntent.hasExtra("openType") &&
                    this.mOriginIntent.hasExtra("showAlert")){
                intent.putExtra("data", this.mOriginIntent.getStringExtra("data"));
                intent.putExtra("openType", "SmartCross");
                intent.putExtra("showAlert", this.mOriginIntent.getBooleanExtra("showAlert", true));
            }

            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no matching activity in the keyboard, is printed and swallowed,
            // so action does not throw.
            e.printStackTrace();
        }
    }

    public void setIntent(Intent intent){
        this.mOriginIntent = intent;
    }

    /**
     * THEME wins when several flags are true, and with none set the default is BUILD_TYPE_THEME.
     */
    private int getBuildType() {
        int type = BUILD_TYPE_THEME;
        if (ThemeBuildConfig.isTHEME()) {
            type = BUILD_TYPE_THEME;
        } else if (ThemeBuildConfig.isSOUND()) {
            type = BUILD_TYPE_SOUND;
        } else if (ThemeBuildConfig.isEMOJI()) {
            type = BUILD_TYPE_EMOJI;
        } else if (ThemeBuildConfig.isSTICKER()) {
            type = BUILD_TYPE_STICKER;
        }
        return type;
    }

    private String getAppName(Context context){
        // Falls back to a literal name when there is no context to read resources from.
        if(context == null){
            return "theme";
        } else {
            return context.getResources().getString(R.string.app_name);
        }
    }
}
