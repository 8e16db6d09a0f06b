/*
 * Seek bar listener for two targets chosen by type. Type 0 moves journal playback to the event at
 * the dragged position and ignores tracking start and stop. Any other type relays each callback to
 * the AudioSeekBar's own listener. On release it then either seeks or toggles playback, depending
 * on how far the thumb moved since the touch began.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.KeyEvent;
import android.widget.SeekBar;

import app.transport.PlaybackControl;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

public final class SeekBarChangeDispatcher implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final KeyEvent.Callback target;

    public SeekBarChangeDispatcher(KeyEvent.Callback callback, int i2) {
        this.type = i2;
        this.target = callback;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i2, boolean z) {
        int i3 = this.type;
        KeyEvent.Callback callback = this.target;
        switch (i3) {
            case 0:
                // Only user-initiated changes move the event; changes reported with z false, such
                // as programmatic setProgress calls, are ignored here.
                if (z) {
                    JournalPlaybackActivity journalPlaybackActivity = (JournalPlaybackActivity) callback;
                    journalPlaybackActivity.setCurrentEvent(i2);
                    journalPlaybackActivity.showCurrentEvent();
                    return;
                }
                return;
            default:
                AudioSeekBar audioSeekBar = (AudioSeekBar) callback;
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = audioSeekBar.seekListener;
                if (onSeekBarChangeListener != null) {
                    // Progress changes from both user and code are forwarded unchanged.
                    onSeekBarChangeListener.onProgressChanged(seekBar, i2, z);
                    return;
                }
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                return;
            default:
                AudioSeekBar audioSeekBar = (AudioSeekBar) this.target;
                audioSeekBar.tracking = true;
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = audioSeekBar.seekListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
                // The progress at touch start is the baseline that onStopTrackingTouch compares
                // the release against.
                audioSeekBar.lastProgress = seekBar.getProgress();
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                return;
            default:
                AudioSeekBar audioSeekBar = (AudioSeekBar) this.target;
                audioSeekBar.tracking = false;
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = audioSeekBar.seekListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
                // A release close to where tracking started toggles playback; otherwise it seeks.
                if (audioSeekBar.getProgress() < audioSeekBar.lastProgress - audioSeekBar.getTouchIndent() || audioSeekBar.getProgress() > audioSeekBar.lastProgress + audioSeekBar.getTouchIndent()) {
                    // Reached when the release falls outside the band. With lastProgress 50 and a
                    // touch indent of 5, a release at 58 seeks to 58, while one at 53 goes to the
                    // tap branch below.
                    PlaybackControl playbackControlA = audioSeekBar.playPauseListener;
                    if (playbackControlA != null) {
                        playbackControlA.setPosition(seekBar.getProgress());
                        return;
                    }
                    return;
                }
                // Taps alternate on ready: when it is true a tap calls stop2 and clears it,
                // otherwise a tap calls onPause and sets it. The flag flips even when no playback
                // control is attached.
                if (audioSeekBar.ready) {
                    audioSeekBar.ready = false;
                    PlaybackControl playbackControlA2 = audioSeekBar.playPauseListener;
                    if (playbackControlA2 != null) {
                        playbackControlA2.stop2();
                        return;
                    }
                    return;
                }
                PlaybackControl playbackControlA3 = audioSeekBar.playPauseListener;
                if (playbackControlA3 != null) {
                    playbackControlA3.onPause();
                }
                audioSeekBar.ready = true;
                return;
        }
    }
}
