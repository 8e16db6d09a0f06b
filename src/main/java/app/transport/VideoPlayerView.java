/*
 * Plays video on a SurfaceView and acts as the control target for an Android MediaController. A
 * source is set as a URI, a file stream or any stream (copied to a temp file), then openVideo
 * builds a fresh MediaPlayer on the surface and starts async preparation. playbackState holds the
 * player's actual phase and targetState what the caller last asked for, so start and pause called
 * before preparation only record intent. Most controls check isInPlaybackState first and do
 * nothing or return defaults while the player is absent, idle, preparing or failed.
 */
package app.transport;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.MediaController;

import app.log.Logger2;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.JournalCompletionDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

public abstract class VideoPlayerView extends SurfaceView implements MediaController.MediaPlayerControl {
    public MediaController mediaController;
    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnErrorListener onErrorListener;
    public MediaPlayer.OnInfoListener onInfoListener;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public boolean pausable;
    public boolean seekBackwardable;
    public boolean seekForward;
    public Vector pendingStreams;
    /**
     * 0 means no session yet; once set, every new player in openVideo reuses it, so the session
     * stays the same across reopenings.
     */
    public int audioSessionId;
    public int bufferPercentage;
    public VideoBufferListener bufferingListener;
    public VideoInfoListener infoListener;
    /**
     * Codes used here: -1 error, 0 idle after release, 1 preparing, 3 started, 4 paused.
     */
    public int playbackState;
    public VideoPreparedListener preparedListener;
    public String videoUri;
    /**
     * Position stored by seekTo while no player is ready; both source setters reset it to 0.
     */
    public int seekPosition;
    public JournalCompletionDispatcher completionListener;
	public VideoSizeListener sizeChangedListener;
	public VideoErrorListener errorListener;
	public SurfaceHolder surfaceHolder;
	/**
	 * Same codes as playbackState; releasePlayer(false) keeps it, so a start or pause requested
	 * earlier survives reopening.
	 */
	public int targetState;
	public int videoWidth;
	public int videoHeight;
	public int surfaceWidth;
	/**
	 * After openVideo its descriptor has been handed to MediaPlayer and the stream closed, so a
	 * later openVideo finds it invalid and falls back to videoUri.
	 */
	public FileInputStream inputStream;
	public int surfaceHeight;
    public VideoPlayerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public final void updateMediaController() {
        if( mediaPlayer == null || mediaController == null) {
            return;
        }
        mediaController.setMediaPlayer( this );
        mediaController.setAnchorView( this.getParent() instanceof View ? (View) this.getParent() : this );
        // The controller is enabled only once the player has left the idle and preparing states.
        mediaController.setEnabled( isInPlaybackState() );
    }
    
    public final boolean isInPlaybackState() {
        return mediaPlayer != null && playbackState != -1 && playbackState != 0 && playbackState != 1;
    }
    
    public final void openVideo() {
        // Without a source, or before the surface holder is set, nothing happens and playbackState
        // is left as it was.
        if( (videoUri != null||inputStream!=null) && this.surfaceHolder != null ) {
            ((AudioManager)getContext().getSystemService( Context.AUDIO_SERVICE )).requestAudioFocus( null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN );
            releasePlayer( false );
            try {
                mediaPlayer = new MediaPlayer();
                if( audioSessionId != 0 ) {
                    mediaPlayer.setAudioSessionId( audioSessionId );
                } else {
                    audioSessionId = mediaPlayer.getAudioSessionId();
                }
                mediaPlayer.setOnPreparedListener( preparedListener );
                mediaPlayer.setOnVideoSizeChangedListener( sizeChangedListener );
                mediaPlayer.setOnCompletionListener( completionListener );
                mediaPlayer.setOnErrorListener( errorListener );
                mediaPlayer.setOnInfoListener( infoListener );
                mediaPlayer.setOnBufferingUpdateListener( bufferingListener );
                bufferPercentage = 0;
                this.mediaPlayer.setDisplay( this.surfaceHolder );
                mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                // A stream with a valid descriptor wins over the URI; otherwise the URI is opened
                // through AppData, a FileInputStream from it is played by descriptor, and any
                // other stream is closed and the URI handed to MediaPlayer instead.
                if (inputStream != null && inputStream.getFD().valid()) {
                	this.mediaPlayer.setDataSource( inputStream.getFD());	 
                	this.mediaPlayer.prepareAsync();
                }else if (videoUri!=null) {
                	InputStream iss = AppData.getInstance().getVideoResourceInputStream(videoUri);
                	if (iss!=null&&iss instanceof FileInputStream) {
                		inputStream=(FileInputStream)iss;
                		if(inputStream.getFD().valid()){
                			this.mediaPlayer.setDataSource(inputStream.getFD());	 
    	                	this.mediaPlayer.prepareAsync();
                		}
                	}else{
                		if (iss!=null) iss.close();
                		this.mediaPlayer.setDataSource(getContext(), Uri.parse( videoUri ), null);	 
	                	this.mediaPlayer.prepareAsync();
                	}
                }
                
                // prepareAsync returns before the media is ready, so the state is 1, preparing,
                // and the controller stays disabled.
                playbackState = 1;
                updateMediaController();
            } catch( Exception e ) {
                Logger2.logErrorWithCause("VideoView", "Unable to open content: ", e );
                // Any failure during setup puts both states at -1 and reports error code 1
                // (MediaPlayer.MEDIA_ERROR_UNKNOWN) with extra 0 to errorListener.
                playbackState=-1;
                targetState=-1;
                errorListener.onError(mediaPlayer, 1,0);
            } finally {
            	try {
                // MediaPlayer keeps its own reference to the descriptor, so the stream can be
                // closed as soon as setDataSource returns; this runs on success and failure alike.
                if (inputStream!=null) this.inputStream.close();
            	} catch(IOException ex){
            		Logger2.logErrorWithCause("VideoView", "Unable to close input stream: ", ex );
            	}
	            pendingStreams.clear();
            }
        }
	}
    
    public final boolean canPause() {
        return this.pausable;
    }
    
    public final boolean canSeekBackward() {
        return this.seekBackwardable;
    }
    
    public final boolean canSeekForward() {
        return this.seekForward;
    }

    public final void releasePlayer( boolean cleartargetState ) {
        // Only acts when a player exists; the state returns to 0, and targetState is cleared only
        // when asked.
        if( mediaPlayer != null ) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            pendingStreams.clear();
            playbackState = 0;
            if(cleartargetState){
            	targetState=0;
            }
        }
    }

    public final void setVideoSource( InputStream inputStream, String fileUrl ) {
        // A stream that is not a FileInputStream is accepted only together with a URL, and then it
        // is dropped and the URL used; with neither, the call does nothing.
        if( fileUrl != null || inputStream instanceof FileInputStream ){
            this.videoUri = fileUrl;
            this.inputStream = inputStream instanceof FileInputStream ? (FileInputStream)inputStream : null;
            this.seekPosition = 0;
            openVideo();
            requestLayout();
            invalidate();
        }
    }

    public final void toggleMediaController() {
        if( mediaController.isShowing() ) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

	public int getAudioSessionId() {
        // Without a session, a throwaway player is created just to obtain an id and released at
        // once; openVideo then applies that id to the real player.
        if( audioSessionId == 0 ) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            audioSessionId = mediaPlayer.getAudioSessionId();
            mediaPlayer.release();
        }
        return audioSessionId;
	}
	
	public int getBufferPercentage() {
        if( mediaPlayer != null ) {
            return bufferPercentage;
        }
        return 0;
	}
	
	public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}
	
	/**
	 * -1 signals that no duration is known yet.
	 */
	public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
	}
	
	public final boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
	}

    public final void onInitializeAccessibilityEvent( AccessibilityEvent accessibilityEvent ) {
        super.onInitializeAccessibilityEvent( accessibilityEvent );
        accessibilityEvent.setClassName( VideoPlayerView.class.getName() );
    }

    public final void onInitializeAccessibilityNodeInfo( AccessibilityNodeInfo accessibilityNodeInfo ) {
        super.onInitializeAccessibilityNodeInfo( accessibilityNodeInfo );
        accessibilityNodeInfo.setClassName( VideoPlayerView.class.getName() );
    }

    public final boolean onKeyDown( int i, KeyEvent keyEvent ) {
        // z is false for back, volume, menu and call keys, which always go straight to super so
        // the system keeps handling them.
        boolean z = ( i == KeyEvent.KEYCODE_BACK || i == KeyEvent.KEYCODE_VOLUME_UP || i == KeyEvent.KEYCODE_VOLUME_DOWN
            || i == KeyEvent.KEYCODE_VOLUME_MUTE || i == KeyEvent.KEYCODE_MENU || i == KeyEvent.KEYCODE_CALL || i == KeyEvent.KEYCODE_ENDCALL ) ? false
            : true;
        if( isInPlaybackState() && z && mediaController != null ) {
            // Play/pause and headset hook toggle, play only starts, stop and pause only pause;
            // these consume the key, while any other key toggles the controller and still reaches
            // super.
            if( i == KeyEvent.KEYCODE_HEADSETHOOK || i == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) {
                if( mediaPlayer.isPlaying() ) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if( i == KeyEvent.KEYCODE_MEDIA_PLAY ) {
                if( !mediaPlayer.isPlaying() ) {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if( i == KeyEvent.KEYCODE_MEDIA_STOP || i == KeyEvent.KEYCODE_MEDIA_PAUSE ) {
                if( mediaPlayer.isPlaying() ) {
                    pause();
                    mediaController.show();
                }
                return true;
            } else {
                toggleMediaController();
            }
        }
        return super.onKeyDown( i, keyEvent );
    }

    /**
     * Keeps the video's aspect ratio inside the measure specs.
     */
    public void onMeasure( int i, int i2 ) {
        int width = getDefaultSize( videoWidth, i );
        int height = getDefaultSize( videoHeight, i2 );
        // With an unknown video size the default size is used; otherwise, e.g. a 1920x1080 video
        // in an exact 1000x1000 spec gives 1920*1000 > 1000*1080, so height shrinks to
        // 1080*1000/1920 = 562 and the result is 1000x562.
        if( videoWidth > 0 && videoHeight > 0 ) {
            int widthMode = MeasureSpec.getMode( i );
            width = MeasureSpec.getSize( i );
            int heightMode = MeasureSpec.getMode( i2 );
            height = MeasureSpec.getSize( i2 );
            if( widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY ) {
                if( videoWidth * height < width * videoHeight ) {
                    width = (videoWidth * height) / videoHeight;
                } else if( videoWidth * height > width * videoHeight ) {
                    height = (videoHeight * width) / videoWidth;
                }
            } else if( widthMode == MeasureSpec.EXACTLY ) {
                // With only width fixed, height follows the aspect ratio unless an AT_MOST limit
                // is smaller, in which case the limit is kept.
                int scaledHeight = (videoHeight * width) / videoWidth;
                if( heightMode != MeasureSpec.AT_MOST || scaledHeight <= height ) {
                    height = scaledHeight;
                }
            } else if( heightMode == MeasureSpec.EXACTLY ) {
                int scaledWidth = (videoWidth * height) / videoHeight;
                if( widthMode != MeasureSpec.AT_MOST || scaledWidth <= width ) {
                    width = scaledWidth;
                }
            } else {
                int scaledWidth;
                // With neither side fixed, the native size is used and scaled down to fit any
                // AT_MOST limit, height first and then width.
                if( heightMode == MeasureSpec.AT_MOST && videoHeight > height ) {
                    scaledWidth = (height * videoWidth) / videoHeight;
                } else {
                    scaledWidth = videoWidth;
                    height = videoHeight;
                }
                if( widthMode == MeasureSpec.AT_MOST && scaledWidth > width ) {
                    height = (videoHeight * width) / videoWidth;
                } else {
                    width = scaledWidth;
                }
            }
        }
        setMeasuredDimension( width, height );
    }

    public final boolean onTouchEvent( MotionEvent motionEvent ) {
        // Touches toggle the controller but return false, so the event is not consumed here.
        if( isInPlaybackState() && mediaController != null ) {
            toggleMediaController();
        }
        return false;
    }

    public final boolean onTrackballEvent( MotionEvent motionEvent ) {
        if( isInPlaybackState() && mediaController != null ) {
            toggleMediaController();
        }
        return false;
    }

    public final void pause() {
        if( isInPlaybackState() && mediaPlayer.isPlaying() ) {
            mediaPlayer.pause();
            playbackState = 4;
        }
        // The intent is recorded even when the player is not ready yet.
        targetState = 4;
    }

    public final void seekTo(int position) {
        // When ready the seek happens at once and nothing is kept; otherwise the position waits in
        // seekPosition.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            position = 0;
        }
        seekPosition = position;
    }

    public void setMediaController(MediaController mediaController) {
        if( this.mediaController != null ) {
            this.mediaController.hide();
        }
        this.mediaController = mediaController;
        updateMediaController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener)
    {
    	// Goes straight to the current MediaPlayer, so it needs openVideo to have created one, and
    	// the listener is lost when a new player replaces it.
    	this.mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);	
    }
    	
	public void setVideoInputStream(InputStream inputStream) {
		try{
			// A null stream casts without error, leaving openVideo to rely on videoUri; any other
			// non-file stream throws here and takes the copy path.
			this.inputStream=(FileInputStream)inputStream;
            this.seekPosition = 0;
            openVideo();
            requestLayout();
            invalidate();
		}catch(ClassCastException cce){
			try {
				//Have to copy to file
				String path= Environment.getExternalStorageDirectory().toString();
				String tempVideoPath= path+File.separator+"Android"+File.separator+"data"+File.separator+"com.cyrotia.audioguide"+File.separator+"tempvideo.mp4";
				// The temporary file is overwritten on every call, and the copy is closed before
				// the file is reopened for reading.
				FileOutputStream tempOut = new FileOutputStream(tempVideoPath);
				try {
					IOUtils.copyLarge(inputStream, tempOut);
				} finally {
					tempOut.close();
				}
				this.inputStream=new FileInputStream(tempVideoPath);
				this.seekPosition = 0;
				openVideo();
				requestLayout();
				invalidate();
			}catch(Exception ex){
				// Copy or open failures are only printed; playback state is left unchanged.
				ex.printStackTrace();
			}
			
		}
	}
    
	public final void start() {
        // Like pause, the requested state 3 is stored even when the player cannot start yet.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playbackState = 3;
        }
        targetState = 3;
	}

}
