package app.transport;

import java.util.List;

/**
 * Receives the POIs that remain after the map filter is applied.
 */
public interface FilterResultListener {
    void applyFilter(List poiList);
}
