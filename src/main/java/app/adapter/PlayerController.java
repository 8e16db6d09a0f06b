/*
 * Process-wide player facade, created once through init. Its constructor registers
 * PlayerEventHandler instances on the EventBus for nine event classes and adds a PlayerCallback to
 * the speech controller's observers. The static forcePlayPoi makes a POI the next speech item. The
 * instance methods read the focused playback action from the AudioFocusManager to pause, restart
 * the current track, or queue the description, and they return null or do nothing when no action
 * is focused.
 */
package app.adapter;

import android.content.Context;

import app.audio.AudioFocusManager;
import app.audio.AudioPlayerHolder;
import app.audio.NotificationSoundPlayer;
import app.audio.PlaybackControls;
import app.audio2.SpeechController;
import app.audio2.SpeechPriority;
import app.audio2.SpeechQueue;
import app.audio2.SpeechRequest;
import app.audio2.SpeechType;
import app.events.ActionEvent;
import events.AudioPlayEvent;
import events.AudioStateEvent;
import app.events.DataLoadedEvent;
import app.events.DirectionChangedEvent;
import app.events.InstructionEvent;
import app.events.MapUpdateEvent;
import app.events.PlaybackEvent;
import app.events.RouteEvent;
import app.events.ShowMapEvent;
import events.TrackingEvent;
import app.events.WaypointEvent;
import app.guide.PoiItem;
import playback.AbstractPlaybackAction;
import playback.EnqueueAction;
import playback.PlaybackAction;
import playback.QueueItem;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;

import java.util.ArrayList;
import java.util.List;

public final class PlayerController {
    public final NotificationSoundPlayer mediaPlayer;
    public final Context context;
    public final AudioFocusManager playbackService;
    /**
     * Set to true by the waypoint handler outside free mode; nothing in this class resets it.
     */
    public boolean started = false;
    public static volatile PlayerController instance;

    public PlayerController(NotificationSoundPlayer mediaPlayer, AudioFocusManager playableTrackManager, AGApplication appContext) {
        this.mediaPlayer = mediaPlayer;
        this.context = appContext;
        this.playbackService = playableTrackManager;
        // The first EventBus.getInstance call creates the bus, which also registers it with the
        // location tracker.
        EventBus.getInstance().addListener(MapUpdateEvent.class, new PlayerEventHandler(this, 1));
        EventBus.getInstance().addListener(PlaybackEvent.class, new PlayerEventHandler(this, 2));
        EventBus.getInstance().addListener(RouteEvent.class, new PlayerEventHandler(this, 3));
        EventBus.getInstance().addListener(DirectionChangedEvent.class, new PlayerEventHandler(this, 4));
        EventBus.getInstance().addListener(InstructionEvent.class, new PlayerEventHandler(this, 5));
        EventBus.getInstance().addListener(WaypointEvent.class, new PlayerEventHandler(this, 6));
        EventBus.getInstance().addListener(DataLoadedEvent.class, new PlayerEventHandler(this, 7));
        SpeechController speechQueueManager = SpeechController.getInstance();
        PlayerCallback playbackCommandListener = new PlayerCallback(this);
        // The observer list is created the first time any observer is added.
        if (speechQueueManager.observers == null) {
            speechQueueManager.observers = new ArrayList();
        }
        speechQueueManager.observers.add(playbackCommandListener);
        EventBus.getInstance().addListener(ShowMapEvent.class, new PlayerEventHandler(this, 8));
        EventBus.getInstance().addListener(TrackingEvent.class, new PlayerEventHandler(this, 0));
    }

    /**
     * Double-checked locking on the volatile instance; later calls keep the first controller and
     * ignore their arguments.
     */
    public static void init(NotificationSoundPlayer mediaPlayer, AudioFocusManager playableTrackManager, AGApplication appContext) {
        if (PlayerController.instance == null) {
            synchronized (PlayerController.class) {
                if (PlayerController.instance == null) {
                    PlayerController.instance = new PlayerController(mediaPlayer, playableTrackManager, appContext);
                }
            }
        }
    }

    /**
     * Makes the POI with this id the next speech item, at FORCE priority. If that POI is already
     * the current item, an ActionEvent with code 0 and its id is dispatched instead of restarting
     * it.
     */
    public static void forcePlayPoi(String poiCode) {
        PoiItem poiItem = AppData.getInstance().getPoiById(poiCode);
        SpeechPriority priority = SpeechPriority.FORCE;
        SpeechRequest speechRequest = new SpeechRequest();
        SpeechType poi = SpeechType.POI;
        speechRequest.type = poi;
        speechRequest.poi = poiItem;
        speechRequest.priority = priority;
        if (SpeechController.getInstance().currentItem != null) {
            String str = SpeechController.getInstance().currentItem.text;
            if (SpeechController.getInstance().currentItem.type == poi && SpeechController.getInstance().currentItem.poi.poi.getId().equals(poiCode)) {
                if (SpeechController.getInstance().currentItem.poi.poi.getId().equals(poiCode)) {
                    EventBus.getInstance().dispatch(new ActionEvent(0, poiItem.poi.getId()));
                }
            } else {
                SpeechController speechQueueManager = SpeechController.getInstance();
                speechQueueManager.getClass();
                // Clearing first leaves this request as the only pending one; stopCurrent comes
                // last, after the new request is queued.
                SpeechQueue.getInstance().clear();
                SpeechQueue speechQueue = SpeechQueue.getInstance();
                // dispatchPending runs only when add reports that the pending collection changed.
                if (speechQueue.pendingItems.add(speechRequest)) {
                    speechQueue.dispatchPending();
                }
                speechQueueManager.stopCurrent();
            }
        } else {
            // Nothing is current, so the queue is not cleared and the request joins any items
            // already pending.
            SpeechQueue speechQueue = SpeechQueue.getInstance();
            if (speechQueue.pendingItems.add(speechRequest)) {
                speechQueue.dispatchPending();
            }
        }
    }

    /**
     * Returns the player of the focused action, or null when no action has focus.
     */
    public final PlaybackControls getPlayer() {
        PlaybackAction currentPlaybackAction = playbackService.focusedPlayer;
        if (currentPlaybackAction != null) {
            return currentPlaybackAction.player;
        }
        return null;
    }

    public final QueueItem getCurrentItem() {
        PlaybackAction action = playbackService.focusedPlayer;
        if (action != null) {
            // The cast requires every focused action to extend AbstractPlaybackAction.
            return ((AbstractPlaybackAction) action).item;
        }
        return null;
    }

    /**
     * Needs both a focused action and a queue item. It pauses the player only if it is playing,
     * then signals onPlaybackStart to the focus manager's listener.
     */
    public final void stopPlayback() {
        if (playbackService.focusedPlayer != null && getCurrentItem() != null) {
            if (getPlayer().isPlaying()) {
                getPlayer().pause();
            }
            AudioFocusManager audioFocusManager = AudioFocusManager.instance;
            // Locks on the shared AudioFocusManager instance so this listener call doesn't
            // interleave with other code synchronized on it.
            synchronized (audioFocusManager) {
                audioFocusManager.listener.onPlaybackStart();
            }
        }
    }

    /**
     * Restarts the current track when the current item's POI has audio files. It stops playback,
     * builds a new QueueItem for the same track with 0 as its second argument, enqueues it through
     * the focus manager's listener, and dispatches AudioStateEvent.
     */
    public final void playRoute() {
        if (getCurrentItem() != null && !getCurrentItem().track.poi.getAudioFiles().isEmpty()) {
            // The item is read before stopPlayback, so the new entry is built from the track that
            // was playing.
            QueueItem currentItem = getCurrentItem();
            stopPlayback();
            QueueItem queueItem = new QueueItem(currentItem.track, 0);
            EnqueueAction enqueueAction = new EnqueueAction(AudioPlayerHolder.instance, queueItem);
            AudioFocusManager audioFocusManager = AudioFocusManager.instance;
            synchronized (audioFocusManager) {
                audioFocusManager.listener.onPlaybackQueued(enqueueAction);
            }
            EventBus.getInstance().dispatch(new AudioStateEvent());
        }
    }

    /**
     * Acts only when the current item has bodies. It stops playback, calls onPlaybackQueued with
     * null, and then dispatches AudioPlayEvent.
     */
    public final void startDescription() {
        if (getCurrentItem() != null && !getCurrentItem().bodies.isEmpty()) {
            QueueItem currentItem = getCurrentItem();
            stopPlayback();
            List<String> file = new ArrayList<>();
            file.add(currentItem.track.poi.getBody());
            AudioFocusManager audioFocusManager = AudioFocusManager.instance;
            synchronized (audioFocusManager) {
                audioFocusManager.listener.onPlaybackQueued(null);
            }
            EventBus.getInstance().dispatch(new AudioPlayEvent());
        }
    }
}
