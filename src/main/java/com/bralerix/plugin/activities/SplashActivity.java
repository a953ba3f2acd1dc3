package com.bralerix.plugin.activities;

import android.content.Intent;
import android.os.Bundle;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.SplashFragment;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.State;

/**
 * Install-keyboard screen that MainActivity opens while no supported keyboard is installed; once
 * one is, coming back here goes on to the home screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            SplashFragment fragment = new SplashFragment();
            State state = ImeStateManager.getInstance().getState(this);
            if (state instanceof NotInstalledState) {
                // The install button sends the user to the keyboard the state names.
                Bundle args = new Bundle();
                args.putString("EXTRA_PKGNAME", state.getImePkgName());
                fragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user comes back here from the store after installing the keyboard.
        if (!(ImeStateManager.getInstance().getState(this) instanceof NotInstalledState)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
