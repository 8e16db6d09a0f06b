package com.cyrotia.audioguide.data.graphhopper;

import java.util.ArrayList;

/**
 * Told when the routing graph is ready and when a path has been calculated.
 */
public interface GraphHoperEventListener {

    void onDataLoadingFinished();

    /**
     * The path's points, its length in metres and its travel time in milliseconds.
     */
    void onPathCalculated(ArrayList points, double distance, long time);
}
