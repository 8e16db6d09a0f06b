/*
 * Plays a Movie as a drawable, picking the frame from elapsed uptime on every draw and scaling it
 * into the bounds. start() records the start time and triggers the first redraw. Each draw while
 * running requests another one, which keeps the animation going until stop() is called.
 */
package app.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An animated GIF: draws the frame of the movie that belongs to the time since start, and
 * redraws itself while running.
 */
public class GifImageDrawable extends Drawable implements Animatable {
    public final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    private boolean running;

    public GifImageDrawable(Movie movie) {
        this.movie = movie;
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie.duration();
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Playback loops. With a duration of 1000 ms and 2350 ms elapsed, the frame at 350 ms is
        // shown. A stopped movie, or one with zero duration, shows frame 0.
        movie.setTime(duration > 0 && running ? (int) (elapsed % duration) : 0);
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Stretches the movie's own size to the bounds. For example, bounds 200 wide on a 100-wide
        // movie scale by 2. Math.max keeps a zero width or height from causing a division by zero.
        canvas.scale(getBounds().width() / (float) Math.max(1, movie.width()),
                getBounds().height() / (float) Math.max(1, movie.height()));
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        // Requesting another draw from inside draw is what moves the frames forward. After stop(),
        // the loop ends at the next draw.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Calling start again while running keeps the current start time instead of rewinding to
        // the beginning.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
