// Stand-in for the Audience Network SDK's Ad: not the vendor's code; what every ad object
// offers. No ad network is reachable here, so no ad ever loads.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
