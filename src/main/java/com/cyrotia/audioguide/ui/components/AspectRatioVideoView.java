/*
 * A video surface that fills in the playback state of VideoPlayerView. Each listener object is
 * created with this view, and the surface callback is registered on the holder, so surface and
 * player events come back to the same instance. Sizes and states start at 0, and the pending
 * stream list starts empty. onMeasure only delegates to the parent measurement.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.cyrotia.audioguide.ui.activities.hotels.JournalCompletionDispatcher;

import app.transport.VideoBufferListener;
import app.transport.VideoErrorListener;
import app.transport.VideoInfoListener;
import app.transport.VideoPlayerView;
import app.transport.VideoPreparedListener;
import app.transport.VideoSizeListener;
import app.transport.VideoSurfaceCallback;

import java.util.Vector;

public class AspectRatioVideoView extends VideoPlayerView {

	public AspectRatioVideoView(Context context, AttributeSet attrs) {
		// The third argument is passed to the parent as the default style attribute, 0.
		super(context, attrs, 0);
		
		playbackState = 0;
		targetState  = 0;

        surfaceHolder = null;
        mediaPlayer = null;

		sizeChangedListener = new VideoSizeListener(this);

		preparedListener = new VideoPreparedListener(this);

		// The completion handler is built with selector 2, unlike the single-argument constructors
		// used for the other listeners.
		completionListener = new JournalCompletionDispatcher(this, 2);

		infoListener = new VideoInfoListener(this);

		errorListener = new VideoErrorListener(this);

		bufferingListener = new VideoBufferListener(this);

		VideoSurfaceCallback surfaceCallback = new VideoSurfaceCallback(this);
		videoWidth = 0;
		videoHeight = 0;
		// Without this callback, the view would not learn when its surface is created or
		// destroyed.
		getHolder().addCallback(surfaceCallback);
		// Push-buffer surfaces are required for video on old Android versions; newer versions
		// ignore this setting.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		pendingStreams = new Vector<>();

		// The states are set to 0 again after all setup calls, so whatever those calls changed,
		// the view starts from state 0.
		playbackState = 0;
		targetState  = 0;
	}
	
	public void setOverscaleDisable(boolean value){
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
