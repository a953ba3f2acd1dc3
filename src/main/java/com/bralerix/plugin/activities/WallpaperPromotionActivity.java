/*
 * Shows the wallpaper fragment alone in its own screen, where the fragment's back action finishes
 * the activity and its close action does nothing. If building or committing the fragment
 * transaction throws, the error is logged and the activity finishes at its first resume, not
 * inside onCreate.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.fragment.MainWallpaperFragment;
import com.bralerix.plugin.views.lock.BaseView;

public class WallpaperPromotionActivity extends AppCompatActivity {

    private boolean killSelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_promotion);

        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_wallpaper_promotion,
                             MainWallpaperFragment.newInstance().setActionListener(new BaseView.ActionListener() {
                        @Override
                        public void onBackPress() {
                            finish();
                        }
                        @Override
                        public void onClose() {
                        }
                    })).commit();
        } catch (Exception e) {
            e.printStackTrace();
            // This flag makes onResume finish the activity; until then only the empty layout is
            // shown.
            killSelf = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (killSelf) {
            finish();
        }
    }
}
