package com.anythink.core.common;

import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

/**
 * Plain stand-in for the TopOn ad SDK's network adapter: loads the stand-in network's ad for a
 * unit id (see StandInAd).
 */
public abstract class f {
    protected String unitId;

    /**
     * The load's error, or null once the ad is loaded.
     */
    public AdError load(String unitId) {
        this.unitId = unitId;
        return StandInAd.loadError(unitId);
    }
}
