/*
 * Coordinates audio focus for media playback and speech items around a single instance created by
 * init. The constructor registers a kind-0 UiEventHandler for MediaRequestEvent, and that handler
 * takes queued items through pollNext. requestFocusAndPlay and requestFocusAndSpeak ask
 * AudioManager for transient focus on the music stream. Only when the request is granted do they
 * record the item as focusedPlayer and post it in a Message to mediaHandler or ttsHandler. Later
 * system focus changes resume or pause that focused item.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.utils.hotels.GuideEventHandler;

import app.adapter.EventBus;
import app.adapter.TypedHolder;
import events.MediaRequestEvent;
import playback.AbstractPlaybackAction;
import playback.PlaybackAction;

import java.util.LinkedList;

public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public static final com.squareup.picasso.q_2 mediaHandler = new com.squareup.picasso.q_2(1);
    public static final com.squareup.picasso.q_2 ttsHandler = new com.squareup.picasso.q_2(2);

    public final TypedHolder listenerAdapter;
    public final GuideEventHandler watchdog;
    public final AudioManager audioManager;

    /**
     * Raw list of pending PlaybackAction items whose entries are cast on removal; pollNext
     * synchronizes on this list object itself.
     */
    public final LinkedList queue;

    /**
     * Starts as listenerAdapter; requestFocusAndSpeak and a queued speech item handled by
     * UiEventHandler switch it to watchdog.
     */
    public PlaybackCallback listener;
    /**
     * Set by UiEventHandler to the focused item when a MediaRequestEvent arrives, and cleared
     * after that item is stopped for queued speech.
     */
    public PlaybackAction pendingPlayer;
    /**
     * Item that most recently obtained focus; onAudioFocusChange resumes or pauses exactly this
     * item.
     */
    public PlaybackAction focusedPlayer;

    public static AudioFocusManager instance;

    /*@ Initializing the AudioFocusManager object. */
    public  AudioFocusManager(AGApplication app) {
        listenerAdapter = new TypedHolder(this);
        watchdog = new GuideEventHandler(this);

        queue = new LinkedList<>();

        UiEventHandler listener = new UiEventHandler(this, 0);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        EventBus.getInstance().addListener(MediaRequestEvent.class, listener);

        // initially the playback listener is the adapter
        this.listener = listenerAdapter;
    }

    @SuppressLint({"StaticFieldLeak"})
    public static void init(AGApplication app) {
        // Double-checked locking: the outer test skips the lock once built, and the inner test
        // stops two racing callers from each constructing a manager and registering a second bus
        // listener.
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(app);
                }
            }
        }
    }

    public static void requestFocusAndPlay(AudioFocusManager manager, PlaybackAction memento) {
        // A null memento skips the focus request, so nothing is recorded or posted.
        boolean requestedFocus = false;
        if (memento != null) {
            /**
             * @param AudioManager.OnAudioFocusChangeListener — listener that will be notified when focus will change
             * @param AudioManager.STREAM_MUSIC — stream which is requested fo audio focus
             * @param AudioManager.AUDIOFOCUS_GAIN_TRANSIENT — type of gain: app will be using sound for short time, but may be finished in a while
             */
            requestedFocus = manager.audioManager.requestAudioFocus(
                    manager,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        // When focus is not granted, focusedPlayer keeps its previous item and no message is sent.
        if (requestedFocus) {
            manager.focusedPlayer = memento;
            Message msg = new Message();
            msg.obj = memento;
            mediaHandler.sendMessage(msg);
        }
    }

    public static void requestFocusAndSpeak(AudioFocusManager manager, PlaybackAction memento) {
        boolean requestedFocus = false;
        if (memento != null) {
            /* AUDIOFOCUS_GAIN_TRANSIENT говорит о том, что приложение начнет использование звука, но продлится недолго.*/
            requestedFocus = manager.audioManager.requestAudioFocus(
                    manager,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        /*если фокус получен, то воспроизводится аудио позиции */
        if (requestedFocus) {
            manager.focusedPlayer = memento;
            // Unlike requestFocusAndPlay, speech also switches the playback listener to watchdog
            // before the item is posted.
            manager.listener = manager.watchdog;
            Message msg = new Message();
            msg.obj = memento;
            ttsHandler.sendMessage(msg);

        }
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Reads the field once so the whole switch acts on one item; with no focused item, focus
        // changes are ignored.
        PlaybackAction menuItem = focusedPlayer;
        if (menuItem != null) {
            switch (focusChange) {
                // возобновление потока.
                case AudioManager.AUDIOFOCUS_GAIN:
                    menuItem.startPlayback();
                    break;
                // постоянная потеря фокуса.
                case AudioManager.AUDIOFOCUS_LOSS:
                // временная потеря фокуса.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    menuItem.player.pause();
                    break;
                // потеря фокуса на короткое время (короткое сообщение).
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking and any unrecognised code are ignored, leaving playback as it is.
                default:
                    break;
            }
        }
    }

    /**
     * Only AbstractPlaybackAction instances count as speech; instanceof is already false for null.
     */
    public static boolean isSpeech(PlaybackAction menuItem) {
        return menuItem != null && menuItem instanceof AbstractPlaybackAction;
    }
    /**
     * LinkedList.poll returns null when the queue is empty.
     */
    public static PlaybackAction pollNext(AudioFocusManager manager) {
        synchronized (manager.queue) {
            return (PlaybackAction) manager.queue.poll();
        }
    }
}
