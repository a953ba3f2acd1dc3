/*
 * Gives install-base fragments a click listener that sends the user off to get a keyboard app. For
 * either of the two package names it knows, it opens a click-tracking web address in the browser.
 * For any other package it opens that package's store page.
 */
package com.bralerix.plugin.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.PackageUtil;

public class InstallBaseFragment extends Fragment {
    /**
     * Holds the default package until a click runs. On each click, if the fragment has arguments,
     * EXTRA_PKGNAME overwrites it and falls back to the same default when the key is absent.
     */
    protected String mImePkgName = "com.qisiemoji.inputmethod";

    protected View.OnClickListener setInstallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getArguments() != null) {
                    mImePkgName = getArguments().getString("EXTRA_PKGNAME",
                        "com.qisiemoji.inputmethod");
                }
                if ("com.qisiemoji.inputmethod".equals(mImePkgName)) {
                    String str = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_CAMPAIGN_ID_1&network_id=6005&device_id=device_id&site_id=%s&append_app_conv_trk_params=1";
                    // The %s takes the app_name string, so the site parameter in the address is
                    // this app's display name.
                    str = String.format(str, getString(R.string.app_name));
                    GooglePlay.openBrowser(getContext(), str);
                } else if ("com.emoji.coolkeyboard".equals(mImePkgName)) {
                    String str = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_CAMPAIGN_ID_2&network_id=6005&device_id=device_id&site_id=%s&append_app_conv_trk_params=1";
                    str = String.format(str, getString(R.string.app_name));
                    GooglePlay.openBrowser(getContext(), str);
                } else {
                    // Any other package goes to its store page with refer "splash". This includes
                    // a value a subclass set before a click that had no arguments.
                    PackageUtil.gotoGooglePlay(getContext(), mImePkgName, "splash");
                }
            }
        };
    }
}
