package com.cyrotia.model;

/**
 * The area a server-side POI covers; carried along with the POI when it is synced.
 */
public class PoiArea {
}
