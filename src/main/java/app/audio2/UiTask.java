package app.audio2;

/**
 * A player view registered in PoiPlayer.views; it is reset when a new POI starts.
 */
public interface UiTask {
}
