/*
 * Draws a spinning loading indicator: a 270 degree arc whose colour fades in from transparent
 * along a sweep gradient, a blurred glow arc under it, and a two-tone dot at the centre.
 * onSizeChanged rebuilds both gradients around the view centre and derives the arc's start angle
 * from the view width. onDraw starts an endless rotation animator on the view's own rotation
 * property the first time it draws, and detaching from the window cancels that animator.
 */
package com.cyrotia.audioguide.ui.components;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.vontobelcoaching.guide.R;

public class GradientCircularProgressBar extends View {
	public final Paint progressPaint;
	public final Paint highlightPaint;
	public final Paint borderPaint;
	public final Paint glowPaint;
    public final float insetMargin;
    public final float glowWidth;
	public final float strokeWidth;
	public final float highlightWidth;
	public final float borderWidth;
	/**
	 * Set by onSizeChanged; it is 0 until the first layout.
	 */
	public int startAngle;
	public final RectF arcBounds;
    public final int[] glowColors;
    public final int[] fillColors;
	public final float[] gradientStops;
	public SweepGradient glowShader;
	public SweepGradient fillShader;
	public final ObjectAnimator rotationAnimator;

    public GradientCircularProgressBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.startAngle = 0;
		// A software layer is used so the BlurMaskFilter on glowPaint is applied when drawing.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		int bodyColor = ResourcesCompat.getColor(getResources(), R.color.neon_body, null);
		int glowColor = ResourcesCompat.getColor(getResources(), R.color.neon_glow, null);
		int highlightColor = ResourcesCompat.getColor(getResources(), R.color.color_white, null);
		int borderColor = ResourcesCompat.getColor(getResources(), R.color.route_point_border, null);

		// All widths are given in dp and converted to pixels; at density 3.0, 12 dp becomes 36 px.
		this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics());
		this.insetMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
		this.glowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.0f, getResources().getDisplayMetrics());
		this.highlightWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
		this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, getResources().getDisplayMetrics());
		this.arcBounds = new RectF();

		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setColor(bodyColor);
		this.progressPaint.setStrokeWidth(this.strokeWidth);
		this.progressPaint.setStyle(Paint.Style.STROKE);
		this.progressPaint.setStrokeJoin(Paint.Join.ROUND);
		this.progressPaint.setStrokeCap(Paint.Cap.ROUND);

		this.borderPaint = new Paint();
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(borderColor);
		this.borderPaint.setStrokeWidth(this.borderWidth);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
		this.borderPaint.setStrokeCap(Paint.Cap.ROUND);

		this.highlightPaint = new Paint();
		this.highlightPaint.setAntiAlias(true);
		this.highlightPaint.setColor(highlightColor);
		this.highlightPaint.setStrokeWidth(this.highlightWidth);
		this.highlightPaint.setStyle(Paint.Style.STROKE);
		this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
		this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);

		this.glowPaint = new Paint();
		// The glow copies the body's stroke style, join and round cap, then takes its own colour,
		// a 36 dp width and a blur radius equal to the body stroke width.
		this.glowPaint.set(progressPaint);
		this.glowPaint.setColor(glowColor);
		this.glowPaint.setStrokeWidth(glowWidth);
		this.glowPaint.setMaskFilter(new BlurMaskFilter(this.strokeWidth, BlurMaskFilter.Blur.NORMAL));

        // Each gradient runs from colour 0, fully transparent in ARGB, to its solid colour.
        this.glowColors = new int[]{0, glowColor};
        this.fillColors = new int[]{0, bodyColor};

        // The ramp covers the first 37.5 % of the sweep, 135 of 360 degrees; past the last stop
        // the gradient holds the solid colour.
        this.gradientStops = new float[]{0.000f, 0.375f};

		// One full turn every 1200 ms at constant speed, repeated without end.
		this.rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f);
        rotationAnimator.setDuration(1200L);
    			rotationAnimator.setInterpolator(new LinearInterpolator());
    			rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    			rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

	@Override
	public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
						int centerX = width / 2;
		int centerY = height / 2;
		// The gradients depend on the view centre, so they are rebuilt on every size change.
		this.fillShader = new SweepGradient(centerX, centerY, fillColors, gradientStops);
		this.glowShader = new SweepGradient(centerX, centerY, glowColors, gradientStops);
		this.progressPaint.setShader(fillShader);
		this.glowPaint.setShader(glowShader);
        // Example: width 600 px and inset 90 px give asin(90 / 210) of about 25.4 degrees, rounded
        // up to 26. If the width is 4 x inset or less, asin gets a value above 1 or infinity,
        // returns NaN, and the int cast gives 0.
        this.startAngle = (int) Math.ceil(Math.toDegrees(Math.asin(this.insetMargin / ((width / 2.0f) - this.insetMargin))));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Started lazily, so the animator runs only once the view is actually drawn.
		if (!this.rotationAnimator.isStarted()) {
			this.rotationAnimator.start();
		}
        canvas.rotate(0.0f, getWidth() / 2, getHeight() / 2);

		// Recomputed on every draw from the current size, inset by insetMargin on all four sides.
		this.arcBounds.set(
				this.insetMargin,
				this.insetMargin,
				getWidth() - this.insetMargin,
				getHeight() - this.insetMargin
		);
		// The glow is drawn before the body so the sharp arc sits on top; the 270 degree sweep
		// leaves a 90 degree gap.
		canvas.drawArc(this.arcBounds, (float) this.startAngle, 270.0f, false, this.glowPaint);
		canvas.drawArc(this.arcBounds, (float) this.startAngle, 270.0f, false, this.progressPaint);
		// With a round cap, drawPoint paints a filled circle as wide as the stroke: a 24 dp border
		// disc with a 16 dp white disc on top, leaving a 4 dp ring.
		canvas.drawPoint(getWidth() / 2, getHeight() / 2, this.borderPaint);
		canvas.drawPoint(getWidth() / 2, getHeight() / 2, this.highlightPaint);

	}

	@Override
	protected void onDetachedFromWindow() {
		// Started again lazily by onDraw if the view is attached again.
		this.rotationAnimator.cancel();
		super.onDetachedFromWindow();
	}

}
