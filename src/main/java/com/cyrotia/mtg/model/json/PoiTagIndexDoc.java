package com.cyrotia.mtg.model.json;

import com.cyrotia.mtg.model.misc.PoiTagIndex;

/**
 * The POI tag index document of a destination.
 */
public class PoiTagIndexDoc {

    public PoiTagIndex poiTagIndex;
}
