/*
 * Eagerly builds the shared TtsAudioPlayer for stream 3, attaching a kind-22 GuideEventHandler as
 * its stateListener.
 */
package app.audio;

import com.cyrotia.utils.hotels.GuideEventHandler;

public abstract class TtsPlayerHolder {

    public static volatile TtsAudioPlayer instance;

    static {
        TtsAudioPlayer player = new TtsAudioPlayer(3);
        GuideEventHandler guideEventHandler = new GuideEventHandler(player, 22);
        player.stateListener = guideEventHandler;

        instance = player;
    }

}
