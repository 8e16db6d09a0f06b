/*
 * Reacts to the end of the fade on the slide show's video. Only the end callback does anything: it
 * takes the current page's holder from the activity and sets the play button image according to
 * mode.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.view.animation.Animation;

import com.cyrotia.audioguide.ui.activities.hotels.MediaViewHolder;
import com.vontobelcoaching.guide.R;

/**
 * End of the fade on the chat video: mode 0 (playing) hides the play button, other modes (paused)
 * show it again.
 */
public final class SlideShowChatAnimationListener implements Animation.AnimationListener {
    public final SlideShowChatActivity activity;
    public final int mode;

    public SlideShowChatAnimationListener(SlideShowChatActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MediaViewHolder holder = activity.currentPage();
        if (holder != null && holder.playButton != null) {
            // A null holder or button is skipped, so the fade can end with no page showing and
            // nothing changes.
            holder.playButton.setImageResource(mode == 0 ? R.drawable.invisible : R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
