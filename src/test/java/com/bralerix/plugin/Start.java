package com.bralerix.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import recommend.RecommendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as a device would (Application from the manifest, then
 * the LAUNCHER activity), prints the texts the screen shows and writes target/screen.png.
 * -Dkeyboard=PKG[:VERSION] installs and selects that keyboard first. Not a test: run it with
 * mvn -q test -Dtest=Start [-Dkeyboard=com.emoji.ikeyboard:40]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppSandbox {

    @Test
    public void start() throws Exception {
        RecommendServer server = RecommendServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(context()).edit()
                    .putString("recommend_url", server.url()).commit();
            String keyboard = System.getProperty("keyboard", "");
            if (!keyboard.isEmpty()) {
                String[] parts = keyboard.split(":");
                installKeyboard(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 40, true);
            }
            Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
            Activity activity = launch(intent);
            // An activity that hands over to another one (no keyboard: the install screen) is followed.
            for (int i = 0; i < 3 && activity.isFinishing(); i++) {
                Intent next = shadowOf((Application) context()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = launch(next);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screen.png");
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            System.out.println("Picture: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Lets background work (the recommend list, its images) report to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
