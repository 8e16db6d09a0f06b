package com.cyrotia.mtg.model.json;

import com.cyrotia.mtg.model.mobile.MapCluster;
import java.util.ArrayList;
import java.util.List;

/**
 * The crowd information document of a destination: its crowded areas.
 */
public class MapClusterListDoc {

    private List<MapCluster> clusters = new ArrayList<>();

    public List<MapCluster> getClusters() {
        return clusters;
    }

    public void setClusters(List<MapCluster> clusters) {
        this.clusters = clusters;
    }
}
