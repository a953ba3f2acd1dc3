/*
 * Stand-in for the outside ad service's ad interface (own code): the service cannot be reached
 * here, so its ads are local placeholders.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
