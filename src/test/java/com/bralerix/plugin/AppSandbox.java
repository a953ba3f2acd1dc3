/*
 * Gives each test a simulated device and fresh app statics. installKeyboard builds on
 * installPackage: it registers the package, adds an input method to a list the test instance
 * keeps, and hands a copy of that whole list to the input method shadow as both the installed and
 * the enabled list, and can write it as the selected input method. After each test,
 * resetAppStatics writes fixed values into static fields found by class and field name through
 * reflection, using the field, get and set helpers.
 */
package com.bralerix.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests. Robolectric keeps one class loader for all tests of one
 * configuration, so the app's static state (singletons, LockConfig) is reset after each test, as a
 * new process would have it. Also puts keyboards on the simulated device as a user's phone has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSandbox {
    /**
     * Grows with each installKeyboard call; JUnit builds a new test instance for each test method,
     * so every test starts with it empty.
     */
    private final List<InputMethodInfo> mEnabledImes = new ArrayList<>();

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a keyboard app (with a launcher activity) and enables its input method. */
    protected void installKeyboard(String pkg, int versionCode, boolean selected) {
        installPackage(pkg, versionCode);
        // The class name pkg + ".Ime" is the same one written into the selected setting below, so
        // the enabled input method and the selected one match.
        mEnabledImes.add(new InputMethodInfo(pkg, pkg + ".Ime", pkg, null));
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow receives new copies, not the field itself, and installed and enabled get the
        // same keyboards, so every keyboard set up here counts as enabled and
        // getUnEnabledImePkgName finds none.
        shadowOf(imm).setInputMethodInfoList(new ArrayList<>(mEnabledImes));
        shadowOf(imm).setEnabledInputMethodInfoList(new ArrayList<>(mEnabledImes));
        if (selected) {
            // The "package/class" value is what getActivatedIMEPackageName unflattens, so it then
            // returns pkg; when selected is false the setting keeps whatever an earlier call
            // wrote.
            Settings.Secure.putString(context().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD, pkg + "/" + pkg + ".Ime");
        }
    }

    /** Installs an app with a launcher activity. */
    protected void installPackage(String pkg, int versionCode) {
        ShadowPackageManager spm = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // After this, getPackageVersion returns versionCode instead of -1, so the package counts
        // as installed.
        spm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        // The MAIN/LAUNCHER filter lets getLaunchIntentForPackage resolve the package, so
        // State.openKeyboard and any test expecting the package to be launched get an intent
        // instead of null.
        spm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        spm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Field names are plain strings, so a renamed or removed field makes the lookup throw and the
     * test fails in teardown; mAdMap is emptied in place, so the field keeps its map object.
     */
    @After
    public void resetAppStatics() throws Exception {
        set("com.nordara.theme.LockConfig", "inited", false);
        set("com.nordara.theme.LockActivity", "instance", null);
        set("com.zalrara.thememodule.ImeStateManager", "sInstance", null);
        set("com.bralerix.plugin.managers.AdManager", "sInstance", null);
        set("com.bralerix.plugin.managers.AdManager", "isShowAd", false);
        ((Map<?, ?>) get("com.bralerix.plugin.managers.AdManager", "mAdMap")).clear();
        set("com.bralerix.plugin.managers.DataCenter", "sInstance", null);
        set("com.bralerix.plugin.managers.App", "waitAdForLock", false);
        set("com.bralerix.plugin.ad.core.FloatBox", "sInstance", null);
    }

    /**
     * setAccessible reaches private fields, and get and set pass null as the target, which works
     * only because every field named here is static.
     */
    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    private static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }
}
