/*
 * newIntent stores the Item as a Serializable extra, and onCreate reads it back to fill the
 * SingleThemeView. A tap on the action button sends the item's download URL to the store app, or
 * to a browser when the store app is missing.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.emoji.ikeyboard.theme.galaxy.R;

/**
 * A recommended theme on its own: image, name and a button to its store page.
 */
public class ThemeDetailActivity extends AppCompatActivity {
    private static final String EXTRA_ITEM = "EXTRA_ITEM";

    public static Intent newIntent(Context context, Item item) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);

        // The Item must come through newIntent; without the extra, item is null and the view setup
        // below fails.
        final Item item = (Item) getIntent().getSerializableExtra(EXTRA_ITEM);
        SingleThemeView themeView = findViewById(R.id.detail_theme);
        themeView.setImage(item.image);
        themeView.setTitle(item.name);
        // item is final so that this listener can capture it and read its URL when the tap comes.
        themeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlay.startGooglePlayOrByBrowser(ThemeDetailActivity.this, item.downloadUrl);
            }
        });
    }
}
