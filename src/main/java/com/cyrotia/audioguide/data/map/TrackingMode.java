package com.cyrotia.audioguide.data.map;

/**
 * How the map follows the user's location: not at all, keeping the user centred, or also turning
 * with the user's bearing.
 */
public enum TrackingMode {
    NONE, FOLLOW, FOLLOW_BEARING
}
