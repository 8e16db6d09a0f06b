/*
 * Base for playback actions tied to one QueueItem. startPlayback resumes the player when playState
 * is set and flagged. Otherwise it starts the item's point of interest through the shared
 * PoiPlayer, unless the player is already paused or playing or the active engine is in free route
 * mode. Equality and hashing depend only on the concrete class and the queued item, which lets
 * queue entries spot duplicate actions.
 */
package playback;

import app.audio.MediaAudioPlayer;
import app.audio.PlaybackControls;

import app.adapter.EventBus;

import app.guide.PoiItem;

import app.media.MediaTask;

import app.audio2.PlayerState;
import app.audio2.PoiPlayer;

import events.RouteMode;

public abstract class AbstractPlaybackAction extends PlaybackAction {
    public final QueueItem item;
    public MediaTask playState;

    /**
     * The player goes into the inherited player field, which subclasses use for enqueue and
     * playback.
     */
    public AbstractPlaybackAction(MediaAudioPlayer mediaAudioPlayer, QueueItem queueItem) {
        this.player = mediaAudioPlayer;
        this.item = queueItem;
    }

    @Override
    public final void startPlayback() {
        MediaTask mediaTask = this.playState;
        PlaybackControls playbackControls = this.player;
        // A null playState, or one whose flag is false, takes the start path. Only a flagged
        // playState calls play directly.
        if (mediaTask == null || !mediaTask.flag) {
            if (playbackControls.isPaused() || playbackControls.isPlaying() || EventBus.getInstance().engine.activeEngine.getMode() == RouteMode.free) {
                return;
            }
            PoiPlayer poiPlayer = PoiPlayer.INSTANCE;
            PoiItem poiItem = this.item.track;
            poiPlayer.getClass();
            String title = poiItem.poi.getTitle();
            PlayerState playerState = PlayerState.PLAYING;
            poiPlayer.setState(playerState);
            poiPlayer.startPoi(poiItem, false);
            return;
        }
        playbackControls.play();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because getClass is compared, actions of different subclasses never match, even for the
        // same item.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractPlaybackAction abstractPlaybackAction = (AbstractPlaybackAction) obj;
        QueueItem queueItem = this.item;
        if (queueItem == null) {
            if (abstractPlaybackAction.item != null) {
                return false;
            }
        } else if (!queueItem.equals(abstractPlaybackAction.item)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        QueueItem queueItem = this.item;
        // Consistent with equals: 31 plus the item's hash, or 31 for a null item.
        return 31 + (queueItem == null ? 0 : queueItem.hashCode());
    }
}
