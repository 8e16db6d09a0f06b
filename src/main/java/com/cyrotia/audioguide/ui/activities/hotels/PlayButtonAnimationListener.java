/*
 * Changes the play button image of the pager's current holder when an animation ends. Mode 0 hides
 * it with the invisible drawable and logs when the holder or its button is missing. Other modes
 * restore the play icon and skip silently if either is missing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.animation.Animation;
import android.widget.ImageView;

import app.log.Logger2;
import com.vontobelcoaching.guide.R;

public final class PlayButtonAnimationListener implements Animation.AnimationListener {
	public final SlideShowCommentActivity activity;

	/**
	 * 0 hides the button at the end of the animation; any other value shows the play icon.
	 */
	public final int mode;

	public PlayButtonAnimationListener(final SlideShowCommentActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		switch (mode) {
		case 0:
			final MediaViewHolder holder = activity.pagerAdapter.currentHolder();
			if (holder != null) {
				ImageView playButton = holder.playButton;
				if (playButton != null) {
					playButton.setImageResource(R.drawable.invisible);
					return;
				}
			}
			Logger2.logError("SlideShowCommentActivity", "holder=[" + holder + "] ==null OR holder.playBtn==null");
			break;
		default:
			final MediaViewHolder holder2 = activity.pagerAdapter.currentHolder();
			if (holder2 != null && holder2.playButton != null) {
				holder2.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
			}
			break;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
