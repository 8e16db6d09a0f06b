/*
 * Moves an AnimationDrawable's frame index from its first frame to its last, or back when reverse
 * is set, with an ObjectAnimator whose length is the sum of the frame durations. The constructor
 * fills a FrameInterpolator with each frame's duration in playback order, so the timing follows
 * the length of each frame. start, stop and reverse hand off to that animator, and isReversible
 * returns the flag given to the constructor.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;


public final class ReversibleAnimator extends DrawableTransition {

    public final boolean reversing;
    public final ObjectAnimator animator;


    public ReversibleAnimator(final AnimationDrawable drawable, final boolean reverse, final boolean reversing) {
        final int frames = drawable.getNumberOfFrames();
        // With 5 frames and reverse set, the animator runs the index from 4 down to 0.
        final int startFrame = reverse ? frames - 1 : 0;
        final int endFrame = reverse ? 0 : frames - 1;


        FrameInterpolator interpolator = new FrameInterpolator();

        int i;
        final int frameCount = drawable.getNumberOfFrames();
        interpolator.frameCount = frameCount;
        // The array is allocated only when it is absent or shorter than frameCount, so a longer
        // array would be reused as it stands.
        if (interpolator.durations == null || interpolator.durations.length < frameCount) {
            interpolator.durations = new int[frameCount];
        }
        final int[] durations = interpolator.durations;
        int totalDuration = 0;
        for (i = 0; i < frameCount; i++) {
            // Durations are stored in playback order: when reversing with 3 frames, slot 0 holds
            // frame 2's duration.
            totalDuration += durations[i] = drawable.getDuration(reverse ? (frameCount - i - 1) : i);
        }
        interpolator.totalDuration = totalDuration;


        final ObjectAnimator anim = ObjectAnimator.ofInt(drawable, "currentIndex", startFrame, endFrame);
        // Auto-cancel stops any other ObjectAnimator on the same drawable and property when this
        // one starts.
        anim.setAutoCancel(true);
        anim.setDuration(interpolator.totalDuration);
        anim.setInterpolator(interpolator);


        this.reversing = reversing;
        this.animator = anim;
    }


    // interface-methods

    @Override
    public final void start() {
        this.animator.start();
    }

    @Override
    public final void stop() {
        this.animator.cancel();
    }

    @Override
    public final boolean isReversible() {
        return this.reversing;
    }

    @Override
    public final void reverse() {
        this.animator.reverse();
    }
}
