package com.cyrotia.audioguide.data.map;

/**
 * Something that happened on the map (e.g. a scroll), handed to map listeners.
 */
public interface MapEvent {
}
