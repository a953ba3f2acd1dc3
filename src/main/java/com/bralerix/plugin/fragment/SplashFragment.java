/*
 * Inflates the splash layout, whose root is a SplashInstallView, and wires its install action to
 * the listener that InstallBaseFragment's setInstallListener returns.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.views.SplashInstallView;

/**
 * The install screen's content; the keyboard to get comes in the "EXTRA_PKGNAME" argument.
 */
public class SplashFragment extends InstallBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only while fragment_splash's root is a SplashInstallView.
        SplashInstallView view = (SplashInstallView) inflater.inflate(R.layout.fragment_splash, container, false);
        view.setOnInstallListener(setInstallListener());
        return view;
    }
}
