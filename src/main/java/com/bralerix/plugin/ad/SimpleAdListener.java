package com.bralerix.plugin.ad;

/**
 * What happens to an ad, told to its caller; a class with empty methods so each caller overrides
 * only the moments it cares about.
 */
public class SimpleAdListener {

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdClicked() {
    }

    /**
     * @param cached true when a loaded ad was already waiting, so no request goes out
     */
    public void onAdStartLoad(boolean cached) {
    }
}
