/*
 * Compound view for a text-to-speech player: it inflates its layout, keeps its seek bar, and plugs
 * listener objects built around itself into shared singletons. The playback listener goes into
 * PoiPlayer.INSTANCE.views and the visibility listener into SharedBus.sharedConfig.listeners.
 * unregisterListeners() takes both out again; until then the singletons keep references to this
 * view. Each time the view becomes visible, the play/pause listener is attached to the seek bar.
 */
package com.cyrotia.audioguide.ui.components;

import app.ui.UiCallbackHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vontobelcoaching.guide.R;

import app.transport.LayoutHolder;
import app.transport.TtsPlayerHolder;

import app.web.ListenerRegistry;

import java.util.ArrayList;

import app.audio.SharedBus;

import app.audio2.PoiPlayer;

public class TTSPlayerView extends LinearLayout
{
    public AudioSeekBar seekBar;
    public ListenerRegistry audioService;
    public final UiCallbackHandler playPauseListener = new UiCallbackHandler(this, 7);
    public final LayoutHolder playbackListener = new LayoutHolder( this, 1);
    public final TtsPlayerHolder visibilityListener = new TtsPlayerHolder( this);

    public TTSPlayerView(Context Context, AttributeSet attrs) {
        super(Context, attrs);
        LayoutInflater inflater = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tts_player, this);
        if(isInEditMode())
            return;
        seekBar = findViewById(R.id.ttsSeekBar);
        PoiPlayer player = PoiPlayer.INSTANCE;
        if (player.views == null)
            player.views = new ArrayList<>();
        // Each view instance adds its own LayoutHolder, so every constructed player gets a
        // separate entry.
        player.views.add(this.playbackListener);
        // register only once on the shared registry
        ListenerRegistry registry = SharedBus.sharedConfig;
        // The contains check keeps the holder from being added twice; the raw ArrayList cast
        // throws ClassCastException if the registry holds another List type.
        if (!((ArrayList) registry.listeners).contains(this.visibilityListener))
            ((ArrayList) registry.listeners).add(this.visibilityListener);
    }

    public final void unregisterListeners() {
        PoiPlayer player = PoiPlayer.INSTANCE;
        LayoutHolder listener = this.playbackListener;
        // The list is created if absent so the remove below never runs on null.
        if (player.views == null)
            player.views = new ArrayList<>();
        player.views.remove(listener);
        ListenerRegistry registry = SharedBus.sharedConfig;
        TtsPlayerHolder holder = this.visibilityListener;
        ArrayList registeredListeners = (ArrayList) registry.listeners;
        // A null registry list or a holder that was never added leaves the registry untouched.
        if (registeredListeners != null && registeredListeners.contains(holder))
            ((ArrayList) registry.listeners).remove(holder);
    }


    @Override
    public final void onVisibilityChanged(View changedView, int visibility){

        // audioService is filled lazily from the shared registry on the first visibility change
        // and kept afterwards.
        if(this.audioService == null)
            this.audioService =  SharedBus.sharedConfig;

        // The listener is set again on every change to VISIBLE; INVISIBLE and GONE leave the last
        // one in place.
        if(visibility==  View.VISIBLE)
            seekBar.setOnPlayPauseListener(this.playPauseListener);
        super.onVisibilityChanged(changedView, visibility);
    }
}
