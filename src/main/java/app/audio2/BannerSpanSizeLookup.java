package app.audio2;

/**
 * A player that the shared MediaPlayer's completion is fanned out to (see PlaybackListeners).
 */
public interface BannerSpanSizeLookup {
    void playNextTrack();
}
