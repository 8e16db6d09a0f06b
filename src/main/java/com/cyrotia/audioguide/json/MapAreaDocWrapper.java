/*
 * Copies ten fields of a map properties document into the inherited MapArea setters, once, at
 * construction. A null doc throws a NullPointerException at the first field read.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.json.MapPropertyDoc;
import com.cyrotia.mtg.model.mobile.MapArea;

/**
 * A MapArea filled from a destination's map properties document.
 */
public class MapAreaDocWrapper extends MapArea {

    public MapAreaDocWrapper(MapPropertyDoc doc) {
        setBoundingBox(doc.boundingBox);
        setRouteFindingAreas(doc.routeFindingAreas);
        setCenterLat(doc.centerLat);
        setCenterLng(doc.centerLng);
        setRadius(doc.radius);
        setOnlineTransport(doc.onlineTransport);
        setOfflineTransport(doc.offlineTransport);
        setInverted(doc.inverted);
        setGzip(doc.gzip);
        setDefaultOverzoom(doc.defaultOverzoom);
    }
}
