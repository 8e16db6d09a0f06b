package app.animation;

import android.animation.TimeInterpolator;

/**
 * Maps animation time to frame position when frames have different durations: each frame gets an
 * equal share of the output range, reached after its own share of the time.
 */
public final class FrameInterpolator implements TimeInterpolator {
    public int[] durations;
    public int frameCount;
    public int totalDuration;

    @Override
    public float getInterpolation(float input) {
        if (frameCount <= 0 || totalDuration <= 0) {
            return input;
        }
        int elapsed = (int) (input * totalDuration + 0.5f);
        int frame = 0;
        while (frame < frameCount && elapsed >= durations[frame]) {
            elapsed -= durations[frame];
            frame++;
        }
        float inFrame = frame < frameCount ? elapsed / (float) durations[frame] : 0f;
        return Math.min(1f, (frame + inFrame) / frameCount);
    }
}
