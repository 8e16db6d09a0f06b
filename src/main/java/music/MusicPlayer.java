package music;

import app.audio2.PoiPlayer;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;

/**
 * The hotel's background music: the audio of the POI with id "poi", played by PoiPlayer.
 */
public final class MusicPlayer {
    public static final MusicPlayer instance = new MusicPlayer();

    /** True when the player holds the music POI. */
    public boolean isReady() {
        PoiItem current = PoiPlayer.INSTANCE.currentPoi;
        return current != null && "poi".equals(current.poi.getId());
    }

    /** Loads the music POI into the player, when the hotel has one. */
    public void prepare() {
        PoiItem music = AppData.getInstance().getPoiById("poi");
        if (music != null) {
            PoiPlayer.INSTANCE.currentPoi = music;
        }
    }
}
