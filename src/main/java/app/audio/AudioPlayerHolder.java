/*
 * Eagerly builds the shared MediaAudioPlayer for stream type 3 at class load. It wires a Handler
 * on the loading thread's Looper, a kind-0 ProgressUpdater, and empty pending-item and callback
 * lists.
 */
package app.audio;

import android.os.Handler;

import java.util.ArrayList;

public abstract class AudioPlayerHolder {

    public static volatile MediaAudioPlayer instance;

    static {
        MediaAudioPlayer player = new MediaAudioPlayer(3);
        Handler handler = new Handler();
        player.handler = handler;
        ProgressUpdater updater = new ProgressUpdater(player, 0);
        player.progressUpdater = updater;
        new Handler();
        player.pendingItems = new ArrayList();
        player.callbacks = new ArrayList();

        instance = player;
    }

}
