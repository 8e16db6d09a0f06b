/*
 * Robolectric tests of AudioFocusManager and the media player it controls. Route audio is queued
 * through the manager's listener. The first test checks that focus is requested, that the listener
 * swaps between its watchdog and its adapter, and that items wait in its queue. It also checks
 * that the POI plays only on a route and only with focus granted. Other tests cover listener
 * registration and how the player reacts to focus changes, preparing, errors and completion. Two
 * PlayerState types meet here: the unqualified one belongs to the media player, and the app.audio2
 * one belongs to PoiPlayer.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.adapter.EventBus;
import app.audio2.PoiPlayer;
import app.audio2.SpeechQueue;
import app.guide.PoiItem;

import com.cyrotia.model.AudioFile;
import com.cyrotia.mtg.model.mobile.Poi;

import events.MediaRequestEvent;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import playback.EnqueueAction;
import playback.QueueItem;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    private static final String A = "http://media.example/pub/a.wav";

    /**
     * Registers the 60,000 ms track again on each call, so any test can open it, and builds a
     * fresh queue entry for the same POI.
     */
    private static EnqueueAction routeAudio() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Poi poi = new Poi();
        poi.setId("p9");
        poi.setTitle("Museum");
        poi.setAudioFiles(Collections.singletonList(new AudioFile(A, new ArrayList<Number>())));
        // as PlayerController.playRoute builds it
        return new EnqueueAction(AudioPlayerHolder.instance, new QueueItem(new PoiItem(poi), 0));
    }

    @Test
    public void queuedRouteAudioStartsOnlyWithFocusAndOutsideFreeWalk() {
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop();
        TtsHelper.ready = false;
        AudioFocusManager focus = AudioFocusManager.instance;
        ShadowAudioManager audio = shadowOf(focus.audioManager);
        EnqueueAction action = routeAudio();

        // free walk (the map's basic engine): focus is taken but the POI does not start
        EventBus.getInstance().initBasicEngine();
        // Focus is granted and the listener becomes the watchdog, yet on the basic engine no POI
        // starts.
        focus.listener.onPlaybackQueued(action);
        assertSame(action, focus.focusedPlayer);
        assertSame(focus.watchdog, focus.listener);
        ShadowLooper.idleMainLooper();
        assertNull(PoiPlayer.INSTANCE.currentPoi);

        // the player stops: focus is given back and the listener reset
        focus.listener.onPlaybackStart();
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
        assertNull(focus.focusedPlayer);
        assertSame(focus.listenerAdapter, focus.listener);

        // on a route, a refused request leaves the item unplayed
        EventBus.getInstance().initFullEngine();
        // Applies to the next focus request only.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        focus.listener.onPlaybackQueued(action);
        ShadowLooper.idleMainLooper();
        assertNull(focus.focusedPlayer);
        assertNull(PoiPlayer.INSTANCE.currentPoi);

        // queued behind the watchdog, it plays once the next stop hands focus on
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        focus.listener.onPlaybackQueued(action);
        // This time the request waits in the queue rather than being made.
        assertEquals(1, focus.queue.size());
        // The next onPlaybackStart takes the waiting item off the queue and gives it focus; after
        // idling, its track plays on PoiPlayer.
        focus.listener.onPlaybackStart();
        assertSame(action, focus.focusedPlayer);
        assertTrue(focus.queue.isEmpty());
        ShadowLooper.idleMainLooper();
        assertSame(action.item.track, PoiPlayer.INSTANCE.currentPoi);
        assertEquals(app.audio2.PlayerState.PLAYING, PoiPlayer.INSTANCE.state);
    }

    @Test
    public void routeAudioEnqueuedTwiceIsListedOnce() {
        EnqueueAction action = routeAudio();
        ArrayList listeners = AudioPlayerHolder.instance.a;
        int before = listeners.size();
        action.enqueue();
        action.enqueue();
        // Two enqueue calls of one action grow the listener list by one.
        assertEquals(before + 1, listeners.size());
    }

    @Test
    public void focusLossPausesAndGainResumesAPlayerThatWasPlaying() throws Exception {
        AudioFocusManager focus = AudioFocusManager.instance;
        EnqueueAction action = routeAudio();
        MediaAudioPlayer media = AudioPlayerHolder.instance;
        MediaPlayer mp = new MediaPlayer();
        media.mediaPlayer = mp;
        mp.setDataSource(A);

        // play while preparing is kept and applied once prepared
        media.setState(PlayerState.Preparing);
        media.play();
        assertFalse(media.isPlaying());
        mp.prepare();
        media.onPrepared(mp);
        assertTrue(mp.isPlaying());

        AudioFocusManager.requestFocusAndPlay(focus, action);
        ShadowLooper.idleMainLooper();
        // Dispatching the report is what sets the action's play flag, which the focus handling
        // checks below.
        EventBus.getInstance().dispatch(new MediaRequestEvent(0, true)); // the player reports it plays
        assertTrue(action.playState.flag);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(mp.isPlaying());
        assertTrue(media.isPaused());
        // A duckable loss while already paused leaves it paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(media.isPaused());
        // Gaining focus resumes the player because it was playing before the loss.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mp.isPlaying());

        // a player error resets it; a completion after that is ignored
        media.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // After onError, a completion does not move the state away from Error.
        media.onCompletion(mp);
        assertEquals(PlayerState.Error, media.c);
    }
}
