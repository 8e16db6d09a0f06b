// Stand-in for com.trncic.library.DottedProgressBar: a row of dots whose highlighted dot steps along while it runs.
package com.trncic.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import app.transport.DispatchRunnable;

public class DottedProgressBar extends View {
    /** Delay between steps in milliseconds. */
    public long c = 300;
    /** Index of the highlighted dot. */
    public int o;
    /** Number of dots. */
    public int p = 3;
    public final Handler t = new Handler(Looper.getMainLooper());
    /** Steps o and reposts itself (DispatchRunnable type 2). */
    public final Runnable w = new DispatchRunnable(this, 2);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the animation. */
    public void a() {
        t.removeCallbacks(w);
        t.post(w);
    }

    /** Stops the animation. */
    public void b() {
        t.removeCallbacks(w);
    }

    @Override
    protected void onDetachedFromWindow() {
        b();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (p <= 0) {
            return;
        }
        float step = getWidth() / (float) p;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < p; i++) {
            paint.setColor(i == o ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
