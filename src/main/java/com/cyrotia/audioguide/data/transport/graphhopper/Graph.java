package com.cyrotia.audioguide.data.transport.graphhopper;

import java.util.ArrayList;
import java.util.List;

/**
 * The public transport routing server's answer: the paths found, or an error code.
 */
public class Graph {

    private List<Path> paths = new ArrayList<>();
    private String code;

    public List<Path> getPaths() {
        return paths;
    }

    public String getCode() {
        return code;
    }
}
