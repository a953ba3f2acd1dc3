package com.bralerix.plugin.ad;

/**
 * Names shared by the ad code. An AdUnit's ordinal is the int that AdManager and the "facebook"
 * extra of the interstitials carry.
 */
public class AdConstants {

    public enum AdUnit {
        Ins_splash, Ins_active, Ins_lock, Banner_main, Native_float
    }

    public enum AdType {
        Facebook, Admob
    }
}
