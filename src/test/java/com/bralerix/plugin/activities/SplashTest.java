/*
 * Checks the path taken when no keyboard is present: MainActivity hands over to SplashActivity,
 * which shows the app's name, points a finger at its install button and sends that button to a
 * store page or a tracking link depending on the fragment's package argument. A last test leaves
 * the splash, installs the keyboard and returns to it, expecting a move to MainActivity.
 * nextStarted() idles the main looper first, so starts posted as tasks are recorded before being
 * read.
 */
package com.bralerix.plugin.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.AppSandbox;
import com.emoji.ikeyboard.theme.galaxy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppSandbox {

    /**
     * Idles before reading, since the screens may start activities from posted tasks rather than
     * during the call.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    @Test
    public void launcherWithoutKeyboardGoesToSplash() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = nextStarted();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void installButtonOpensThePageOfTheNamedKeyboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String appName = splash.getString(R.string.app_name);
        assertEquals(appName, ((TextView) splash.findViewById(R.id.welcome)).getText().toString());
        TextView install = (TextView) splash.findViewById(R.id.install);
        assertEquals("Install", install.getText().toString());
        // The finger's tip (its top-left corner) points at the install button.
        View finger = splash.findViewById(R.id.finger);
        // Strict bounds: the finger's top-left corner must lie inside the button, not on its edge.
        assertTrue(finger.getX() > install.getLeft() && finger.getX() < install.getRight()
                && finger.getY() > install.getTop() && finger.getY() < install.getBottom());
        // Still no keyboard: the screen stays.
        assertNull(nextStarted());

        // NotInstalledState names com.emoji.ikeyboard: its store page, referred by the splash.
        install.performClick();
        assertEquals("market://details?id=com.emoji.ikeyboard&referrer=splash", nextStarted().getDataString());

        // The preload keyboard goes through the tracking link with this app's name.
        Fragment fragment = splash.getSupportFragmentManager().findFragmentById(R.id.container);
        // Changing the argument after setup works only because the button reads it when clicked,
        // as this second click shows.
        fragment.getArguments().putString("EXTRA_PKGNAME", "com.qisiemoji.inputmethod");
        install.performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The data string is the failure message, so a wrong link is printed in full.
        assertTrue(link.getDataString(), link.getDataString().startsWith("https://control.kochava.com/")
                && link.getDataString().contains("site_id=" + appName));
    }

    @Test
    public void returningAfterInstallGoesHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The keyboard appears while the splash is stopped; the move to home is expected on
        // restart and resume.
        splash.pause().stop();
        installKeyboard("com.emoji.ikeyboard", 100, true);
        splash.restart().resume();
        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
