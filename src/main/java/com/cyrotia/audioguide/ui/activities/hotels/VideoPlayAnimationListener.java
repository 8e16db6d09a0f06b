/*
 * Updates the play button of the current slide-show page when an animation ends. Mode 0 sets the
 * invisible drawable; other modes restore the play icon. Only the end callback acts.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.animation.Animation;

import com.vontobelcoaching.guide.R;

import app.log.Logger2;

public final class VideoPlayAnimationListener implements Animation.AnimationListener {

    public final int mode;
    public final SlideShowVideoHelpActivity activity;

    public VideoPlayAnimationListener(SlideShowVideoHelpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int mode = this.mode;
        SlideShowVideoHelpActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The page is fetched when the animation ends, so the button changed is the one on
                // screen then. A missing page or button is logged in mode 0 and silently skipped
                // in other modes.
                SlideShowVideoViews holder = activity.currentPage();
                if ((holder == null) || (holder.playButton == null)) {
                    Logger2.logError("SlideShowVideoHelpActivity", "holder=[" + holder + "] ==null OR holder.playBtn==null");
                } else {
                    holder.playButton.setImageResource(R.drawable.invisible);
                }
                break;
            default:
                holder = activity.currentPage();
                if ((holder != null) && (holder.playButton != null)) {
                    holder.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
