/*
 * Stand-in for the outside ad service's AdChoices mark (own code): a small "AdChoices" label.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        addView(label);
    }
}
