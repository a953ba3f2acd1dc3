package com.bralerix.plugin.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the home screen: AppCompat, so it gets the support fragment manager its pager needs and
 * the app's AppCompat theme.
 */
public class BaseActivity extends AppCompatActivity {
}
