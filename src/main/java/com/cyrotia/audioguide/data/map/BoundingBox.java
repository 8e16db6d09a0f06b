package com.cyrotia.audioguide.data.map;

import com.cyrotia.mtg.model.mobile.LatLng;

import java.util.List;

/**
 * A rectangle of the map view, made from a model box or from its north, east, south and west
 * edges; it has all the tests and measures of the model box.
 */
public class BoundingBox extends com.cyrotia.mtg.model.mobile.BoundingBox {

    public BoundingBox(double north, double east, double south, double west) {
        super(north, east, south, west);
    }

    public BoundingBox(com.cyrotia.mtg.model.mobile.BoundingBox box) {
        super(box);
    }

    /**
     * The smallest box holding all the points.
     */
    public static BoundingBox fromLatLngs(List<LatLng> points) {
        return new BoundingBox(com.cyrotia.mtg.model.mobile.BoundingBox.fromLatLngs(points));
    }

    @Override
    public BoundingBox expand(float metres) {
        return new BoundingBox(super.expand(metres));
    }
}
