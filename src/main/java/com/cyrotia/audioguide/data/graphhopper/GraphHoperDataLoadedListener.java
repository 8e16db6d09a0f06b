package com.cyrotia.audioguide.data.graphhopper;

/**
 * Told when a destination's routing graph has been loaded.
 */
public interface GraphHoperDataLoadedListener {

    void onDataLoaded();
}
