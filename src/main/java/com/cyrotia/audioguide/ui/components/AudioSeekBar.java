/*
 * A SeekBar that keeps its own SeekBarChangeDispatcher registered with the base class. Listeners
 * passed to setOnSeekBarChangeListener are only stored in seekListener, and play/pause handling is
 * stored the same way. touchIndent is recomputed whenever the size or max changes.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cyrotia.audioguide.ui.activities.hotels.SeekBarChangeDispatcher;

import app.transport.PlaybackControl;

/**
 * Audio Player seek bar
 */

public class AudioSeekBar extends SeekBar {

	public boolean tracking;
	public PlaybackControl playPauseListener;
	public boolean ready;	
	public int lastProgress = 0;
	public int touchIndent = 0;
	public OnSeekBarChangeListener seekListener;

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		touchIndent = 0;
		// Before layout the width is 0, and touchIndent stays 0 instead of dividing by zero.
		if (getWidth() > 0) {
			// touchIndent is the progress span of 15 pixels: max 300,000 at width 1,000 gives
			// 300000*30/2000 = 4,500. The int product overflows once max exceeds 71,582,788.
			touchIndent = getMax() * 30 / (getWidth() * 2);
		}
	}
	
	@Override
	public void setMax(int max) {
		super.setMax(max);
		touchIndent = 0;
		if (getWidth() > 0) {
			touchIndent = getMax() * 30 / (getWidth() * 2);
		}
	}

	public void setOnPlayPauseListener(PlaybackControl listener) {
		playPauseListener = listener;		
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		// The base class is not given this listener, so the dispatcher installed in the
		// constructor stays in place.
		seekListener = listener;
	}
	
	public AudioSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100);
		setProgress(0);
		ready = true;
		SeekBarChangeDispatcher localListener = new SeekBarChangeDispatcher(this, 1);
		// super is called directly because the override above would only store the listener.
		super.setOnSeekBarChangeListener(localListener);
	}

	public int getTouchIndent() {
		return touchIndent;
	}
}
