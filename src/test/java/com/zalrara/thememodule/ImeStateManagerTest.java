/*
 * Checks ImeStateManager's choice of keyboard state. getState returns a State subclass and the
 * package it concerns, based on which input methods are installed and at which version code.
 * action on that state then opens the keyboard, sends the theme broadcast, or opens the fake-theme
 * screen. The tests pin the version boundaries used: 33 with true gives LowVersionState and 34
 * with true gives ThemeReadyState; 100 with false gives InactiveState and 1011 with false gives
 * KeyboardActiveState. The singleton is asked afresh each time, so a second call must agree with
 * the first.
 */
package com.zalrara.thememodule;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralerix.plugin.AppSandbox;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.KeyboardActiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.ThemeReadyState;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ImeStateManagerTest extends AppSandbox {
    private static final String IKEY = "com.emoji.ikeyboard";
    private static final String KIKA = "com.qisiemoji.inputmethod";
    private static final String PRELOAD = "com.mediatek.inputmethod.framework";

    /**
     * Asks the shared instance again on every call, so each assertion sees the current installs.
     */
    private State state() {
        return ImeStateManager.getInstance().getState(context());
    }

    private void assertState(Class<?> type, String pkg) {
        // Asked twice: the second call must give the same answer as the first.
        for (int i = 0; i < 2; i++) {
            State state = state();
            // Compares exact classes, so a subclass of the expected state does not pass.
            assertEquals(type, state.getClass());
            assertEquals(pkg, state.getImePkgName());
        }
    }

    @Test
    public void nothingUsableNamesIkeyboardForInstallElseAnUnenabledOne() {
        // With nothing installed, the state names IKEY as the keyboard to install.
        assertState(NotInstalledState.class, IKEY);
        // A supported keyboard's input method that is installed but not enabled.
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Lists KIKA as an available input method without installing its package. This alone moves
        // the state to InactiveState for KIKA.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(new InputMethodInfo(KIKA, KIKA + ".Ime", KIKA, null)));
        assertState(InactiveState.class, KIKA);
    }

    @Test
    public void installedButNotSelectedIsInactiveAndOpensTheKeyboard() {
        installKeyboard(IKEY, 100, false);
        assertState(InactiveState.class, IKEY);
        state().action(context());
        Intent opened = shadowOf((Application) context()).getNextStartedActivity();
        // The started activity belongs to IKEY's package, so action opens the keyboard itself.
        assertEquals(IKEY, opened.getComponent().getPackageName());
    }

    @Test
    public void tooOldKeyboardIsLowVersion() {
        installKeyboard(IKEY, 33, true);
        // Version 33 is one below the 34 that the theme-ready test needs.
        assertState(LowVersionState.class, IKEY);
    }

    @Test
    public void selectedKeyboardGetsTheThemeBroadcast() {
        installKeyboard(IKEY, 34, true);
        assertState(ThemeReadyState.class, IKEY);
        state().action(context());
        List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
        // Takes the last broadcast, since others may have been sent before the one from action.
        Intent intent = sent.get(sent.size() - 1);
        // The broadcast's action is the keyboard's package name, and the extras carry this app's
        // package and name.
        assertEquals(IKEY, intent.getAction());
        assertEquals(context().getPackageName(), intent.getStringExtra("themepackname"));
        assertEquals(context().getString(R.string.app_name), intent.getStringExtra("themename"));
    }

    @Test
    public void activeVersionOpensTheFakeThemeScreen() {
        installKeyboard(IKEY, 1011, false);
        assertState(KeyboardActiveState.class, IKEY);
        state().action(context());
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(KeyboardActiveState.ACTION_SHOW_FAKE_THEME, intent.getAction());
        assertEquals(IKEY, intent.getPackage());
        assertEquals(context().getPackageName(), intent.getStringExtra(KeyboardActiveState.EXTRA_PKG_NAME));
        assertEquals(KeyboardActiveState.BUILD_TYPE_THEME, intent.getIntExtra(KeyboardActiveState.EXTRA_BUILD_TYPE, 0));
        // The intent targets IKEY's package and carries this app's package, its name and the theme
        // build type.
        assertEquals(context().getString(R.string.app_name), intent.getStringExtra(KeyboardActiveState.EXTRA_APP_NAME));
    }

    @Test
    public void preloadKeyboardsCountWhenNoListedOneIsInstalled() {
        // A keyboard not among the known packages never counts, whatever its version.
        installKeyboard("com.other.keyboard", 5, false);
        installKeyboard(PRELOAD, 1, true);
        assertState(ThemeReadyState.class, PRELOAD);
        installKeyboard(IKEY, 100, false);
        installKeyboard(KIKA, 200, false);
        // Each name ends with a comma, including the last, and the unlisted keyboard does not
        // appear.
        assertEquals(PRELOAD + "," + IKEY + "," + KIKA + ",", ImeStateManager.getInstance().getKikaIMEName(context()));
    }
}
