/*
 * Plays a four-sentence POI through the text-to-speech player. It checks that the player view's
 * seek bar goes from 0 to 100 as the sentences are read, and that the player is free again at the
 * end.
 */
package com.cyrotia.audioguide.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.adapter.PlayerController;
import app.audio.TtsHelper;
import app.audio2.PlayerState;
import app.audio2.PoiPlayer;
import app.audio2.SpeechQueue;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.mtg.model.mobile.Poi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TTSPlayerViewTest {
    @Test
    public void seekBarFollowsTheSentencesReadAloud() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        // The speech queue, the player and the ready flag are shared across tests, so they are
        // reset first to start from an idle player.
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop();
        TtsHelper.ready = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTSPlayerView view = new TTSPlayerView(activity, null);
        Poi poi = new Poi();
        poi.setId("p4");
        poi.setTitle("Gate");
        poi.setBody("One. Two. Three. Four");
        // The POI is placed among the user favorites under its id, where forcePlayPoi("p4") is
        // expected to find it.
        FavoritesHelper.getUserFavoritePois().put("p4", new PoiItem(poi));

        PlayerController.forcePlayPoi("p4");
        assertEquals(0, view.seekBar.getProgress());
        PoiPlayer.INSTANCE.togglePauseOrPlayCurrent();
        ShadowLooper.idleMainLooper(); // the engine reads the four sentences, each end is counted
        // Four sentence ends out of four give a progress of 100.
        assertEquals(100, view.seekBar.getProgress());
        assertEquals(PlayerState.FREE, PoiPlayer.INSTANCE.state);
        // Unregistering stops the view from reacting to player events once the test is over.
        view.unregisterListeners();
    }
}
