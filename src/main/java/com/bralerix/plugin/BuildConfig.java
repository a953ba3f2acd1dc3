package com.bralerix.plugin;

/**
 * Build flags read by the home screen: this is a THEME build (none of EMOJI, SOUND or STICKER)
 * that shows ads.
 */
public final class BuildConfig {
    public static final boolean EMOJI = false, SOUND = false, STICKER = false, SHOW_AD = true;
}
