package transport;

/**
 * Told when distances switch between being measured from the chosen POI and from the user's
 * position, so that the distances shown can be worked out again.
 */
public interface DistancePoiChangeListener {
    void onDistancePoiChanged();
}
