/*
 * A seek bar with an mm:ss label for shared audio playback. The constructor reads the duration and
 * position from the AudioPlayer singleton, then registers its final listener objects with the
 * EventBus, PlaybackListeners and PoiPlayer. unregisterListeners removes those same objects; until
 * it is called, the singletons keep references to this view. Visibility changes attach the
 * progress listener to the shared MediaAudioPlayer or detach it.
 */
package com.cyrotia.audioguide.ui.components;

import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;

import app.ui.UiCallbackHandler;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vontobelcoaching.guide.R;

import app.transport.AudioPlayerHolder;
import app.transport.LayoutHolder;

import app.adapter.EventBus;

import app.events.PlaybackEvent;

import app.audio.MediaAudioPlayer;
import app.audio.UiEventHandler;

import app.audio2.AudioPlayer;
import app.audio2.PlaybackListeners;
import app.audio2.PoiPlayer;

import playback.QueueEntry;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Audio player view: seek bar with the current playback time.
 */
public class AudioPlayerView extends LinearLayout {
	
	public MediaAudioPlayer mediaAudioPlayer;
	public AudioSeekBar seekBar;
	public TextView timeText;
	public final QueueEntry songListener = new QueueEntry(this, 1);
	public final UiCallbackHandler progressListener = new UiCallbackHandler(this, 6);
	public final UiEventHandler playbackListener = new UiEventHandler(this, 4);
	public final AudioPlayerHolder locationListener = new AudioPlayerHolder(this);
	public final LayoutHolder poiListener = new LayoutHolder(this, 0);	
	
	/**
	 * Formats milliseconds as mm:ss.
	 */
	public static String formatTime(long millis) {
		// Minutes and seconds are each taken modulo 60, so hours are dropped: 3,725,000 ms is 62
		// min 5 s, shown as "02:05".
		return String.format("%02d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1), 
				TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }
	
	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.audio_player, this);
		if (isInEditMode()) {
			return;
		}
		seekBar = (AudioSeekBar) findViewById(R.id.audioSeekBar);
		timeText = (TextView) findViewById(R.id.time);
		AudioPlayer audioPlayer = AudioPlayer.instance;
		MediaPlayer player = audioPlayer.player;
		// The seek bar max is the duration in milliseconds, so progress uses the same unit. With
		// no player, the max is 0.
		int value = (player != null) ? player.getDuration() : 0;
		seekBar.setMax(value);
		value = 0;
		// The current position is only read while AudioPlayer.enabled is set; otherwise the view
		// starts at 0.
		if (AudioPlayer.enabled) {
			player = audioPlayer.player;
			value = (player != null) ? player.getCurrentPosition() : 0;
		}
		setProgress(value);
		EventBus.getInstance().addListener(PlaybackEvent.class, playbackListener);
		PlaybackListeners playbackListeners = PlaybackListeners.getInstance();
		// The shared list is created lazily, so the first view to register creates it.
		if (playbackListeners.playerViews == null) {
			playbackListeners.playerViews = new ArrayList<>();
		}
		playbackListeners.playerViews.add(locationListener);
		PoiPlayer poiPlayer = PoiPlayer.INSTANCE;
		if (poiPlayer.views == null) {
			poiPlayer.views = new ArrayList<>();
		}
		poiPlayer.views.add(poiListener);
	}
	
	public void setSongListView(ListView list) {
	}
	
	public void setListListener(OnClickListener listener) {
		throw new NullPointerException();
	}
	
	public final void unregisterListeners() {
		EventBus.getInstance().removeListener(PlaybackEvent.class, playbackListener);
		PlaybackListeners playbackListeners = PlaybackListeners.getInstance();
		// Lists are created here as well, so removal never meets a null list, even if nothing was
		// registered.
		if (playbackListeners.playerViews == null) {
			playbackListeners.playerViews = new ArrayList<>();
		}
		// Removal works because the same final instances that were added are passed in.
		playbackListeners.playerViews.remove(locationListener);
		PoiPlayer poiPlayer = PoiPlayer.INSTANCE;
		if (poiPlayer.views == null) {
			poiPlayer.views = new ArrayList<>();
		}
		poiPlayer.views.remove(poiListener);
	}

	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		// The player is taken from AudioPlayerHolder on the first visibility change, not in the
		// constructor.
		if (mediaAudioPlayer == null) {
			mediaAudioPlayer = app.audio.AudioPlayerHolder.instance;
		}
		androidx.appcompat.view.menu.d_2 player = mediaAudioPlayer;
		if (visibility == VISIBLE) {
			ArrayList listeners = mediaAudioPlayer.listeners;
			// The contains check stops repeated VISIBLE changes from adding the progress listener
			// twice.
			if (!listeners.contains(progressListener)) {
				listeners.add(progressListener);
			}
			// Each time the view becomes visible, a new TransportPresenter replaces the seek bar's
			// play/pause listener.
			seekBar.setOnPlayPauseListener(new TransportPresenter(this));
		} else {
			ArrayList songListeners = player.a;
			if (songListeners != null && songListeners.contains(songListener)) {
				player.a.remove(songListener);
			}
			ArrayList listeners = mediaAudioPlayer.listeners;
			if (listeners != null && listeners.contains(progressListener)) {
				listeners.remove(progressListener);
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
		// The same millisecond value drives the bar and the label: 65,000 gives "01:05".
		String time = formatTime(progress);
		timeText.setText(time);
	}

	public int getProgress() {
		return seekBar.getProgress();
	}

	public int getMax() {
		return seekBar.getMax();
	}
	
	public int getTouchIndent() {
		return seekBar.getTouchIndent();
	}

}
