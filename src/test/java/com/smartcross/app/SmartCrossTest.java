/*
 * Opens MainActivity as a SmartCross push would, with openType "SmartCross" and a data extra
 * listing two apps as JSON. It then checks that the latest dialog is showing and lists the app
 * names in the message's order, "Alpha" then "Beta".
 */
package com.smartcross.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartCrossTest extends AppSandbox {

    @Test
    public void smartCrossOpenShowsEachAppOfTheMessage() {
        installKeyboard("com.emoji.ikeyboard", 100, true);
        Intent intent = new Intent(context(), MainActivity.class)
                .putExtra("openType", "SmartCross")
                .putExtra("data", "{\"apps\":[{\"name\":\"Alpha\",\"pkgName\":\"com.alpha\"},"
                        + "{\"name\":\"Beta\",\"pkgName\":\"com.beta\"}]}");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs any work queued on the main looper during startup before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertArrayEquals(new CharSequence[]{"Alpha", "Beta"}, shadowOf(dialog).getItems());
    }
}
