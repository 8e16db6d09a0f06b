package com.cyrotia.audioguide.data.transport.graphhopper;

import java.util.ArrayList;
import java.util.List;

/**
 * One path of the routing answer, made of walk and transit legs.
 */
public class Path {

    private List<Leg> legs = new ArrayList<>();

    public List<Leg> getLegs() {
        return legs;
    }
}
