package com.bralerix.plugin.utils;

import android.content.Context;

/**
 * Looks resources up by name, as the promotion items name their images.
 */
public class ResUtils {

    /**
     * 0 when the app has no drawable of that name.
     */
    public static int getResDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
