package transport;

/**
 * Listener of ChooseDestinationMapView for taps on city markers; the map's marker handler hands
 * the tapped city to the TransportPresenter behind it.
 */
public interface CitySelectedListener {
}
