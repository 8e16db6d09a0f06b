/*
 * Runnable for SlideShowCommentActivity. Type 0 calls scheduleAutoPlay when auto play is on. Other
 * types poll video progress: while a seek is pending or the current video is playing, the poll
 * updates the seek bar and time label and reposts progressRunnable every 100 milliseconds. Once
 * playback has stopped during auto play, it clears videoPlaying and calls scheduleAutoPlay.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class SlideShowTaskRunnable implements Runnable {
    public final int type;
    public final SlideShowCommentActivity activity;

    public SlideShowTaskRunnable(SlideShowCommentActivity slideShowCommentActivity, int type) {
        this.type = type;
        this.activity = slideShowCommentActivity;
    }

    @Override
    public final void run() {
        if (this.type != 0) {
            int currentPosition;
            int duration;
            // A pending seek forces one update even when the video is paused, so the bar moves to
            // the new position.
            if (this.activity.videoSeekPending || !(this.activity.pagerAdapter.currentHolder() == null || this.activity.pagerAdapter.currentHolder().videoView == null || !this.activity.pagerAdapter.currentHolder().videoView.isPlaying())) {
                // Update the progress bar and time label, then poll again
                currentPosition = this.activity.pagerAdapter.currentHolder().videoView.getCurrentPosition();
                duration = this.activity.pagerAdapter.currentHolder().videoView.getDuration();
                // The seek bar maximum follows the video duration in milliseconds, so the progress
                // value and currentPosition share a unit.
                if (this.activity.pagerAdapter.currentHolder().seekBar.getMax() != duration) {
                    this.activity.pagerAdapter.currentHolder().seekBar.setMax(duration);
                }
                this.activity.pagerAdapter.currentHolder().seekBar.setProgress(currentPosition);
                this.activity.pagerAdapter.currentHolder().titleText.setText(SlideShowCommentActivity.formatDuration(this.activity, Long.valueOf((long) currentPosition)));
                this.activity.videoSeekPending = false;
                SlideShowCommentActivity slideShowCommentActivity = this.activity;
                slideShowCommentActivity.videoPlaying = true;
                slideShowCommentActivity.progressHandler.postDelayed(slideShowCommentActivity.progressRunnable, 100);
            } else if (this.activity.autoPlayEnabled && this.activity.videoPlaying) {
                this.activity.videoPlaying = false;
                this.activity.scheduleAutoPlay();
            }
        } else {
            SlideShowCommentActivity slideShowCommentActivity = this.activity;
            if (slideShowCommentActivity.autoPlayEnabled) {
                slideShowCommentActivity.scheduleAutoPlay();
            }
        }
    }
}
