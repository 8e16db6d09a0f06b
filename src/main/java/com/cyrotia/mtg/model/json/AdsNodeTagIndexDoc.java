package com.cyrotia.mtg.model.json;

import com.cyrotia.mtg.model.misc.AdsNodeTagIndex;

/**
 * The advertisement tag index document of a destination.
 */
public class AdsNodeTagIndexDoc {

    public AdsNodeTagIndex adsNodeTagIndex;
}
