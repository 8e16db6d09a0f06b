/*
 * Replays a recorded journey on the map as an animated walk. onStart loads one day's trackers and
 * comments from UserDb and filters them into the events list. It also gives events a heading in
 * bearings, draws the recorded path with POI and comment markers, and wires the playback controls.
 * onResume then starts the animation when events is non-empty: startAnimation shows the current
 * event and schedules playbackRunnable, and showCurrentEvent moves the map, the walking marker,
 * the clock and the seek bar to events[currentEvent]. The journal-playback flag in AppData stays
 * on from onStart or onResume until onDestroy.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clicks.ClickDispatcher;
import app.guide.PoiItem;
import app.prefs.AppPreferences;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import app.ui.UiTaskRunner;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oscim.core.GeoPoint;
import org.oscim.layers.marker.MarkerItem;

public class JournalPlaybackActivity
       extends HotelInfoRouteActivity
{
    /**
     * Renders a millisecond epoch time as HH:mm in the device's default time zone, because
     * Calendar.getInstance uses that zone. HOUR_OF_DAY runs 0 to 23 and both fields are
     * zero-padded, so 9:05 in the morning gives "09:05" and 2:30 in the afternoon gives "14:30".
     * msec is unboxed, so it must not be null.
     */
    public static String formatTime ( Long msec )
    {
        // split into hours and minutes
        Calendar cal = Calendar.getInstance();
        cal.setTime ( new Date ( msec.longValue ( ) ) );
        
        int hours = cal.get ( Calendar.HOUR_OF_DAY );
        int minutes = cal.get ( Calendar.MINUTE );
        
        return String.format ( "%02d", hours ) + ":" + String.format ( "%02d", minutes );
    }

    
    @Override
    public final void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
    }

    @Override
    public final void onResume ( )
    {
        // Set before super.onResume so the flag is already on while the superclass resumes; it is
        // needed here because onStart returns before setting it when UserDb is unavailable.
        AppData.getInstance ( ).setIsJournalPlaybackMode ( true );
        
        super.onResume ( );
        
        // start the playback if there are events
        if ( ( events != null ) && ( events.size ( ) != 0 ) )
        {
            // events is only filled by onStart, so playback is skipped when there were no trackers
            // or UserDb was missing.
            startAnimation ( );
        }
    }

    @Override
    public final void onDestroy ( )
    {
        // turn off the journal playback mode
        AppData.getInstance ( ).setIsJournalPlaybackMode ( false );
        
        super.onDestroy ( );
    }

    @Override
    public final void onStart ( )
    {
        // Returning here leaves events null, so onResume starts no animation.
        if ( UserDb.getInstance ( this ) == null )
        {
            super.onStart ( );
            return;
        }
        
        // set the journal playback mode
        AppData.getInstance ( ).setIsJournalPlaybackMode ( true );
        
        // The flag was turned on just above, so the superclass starts with it already set.
        super.onStart ( );
        
        // get the trackers and comments list
        long timestamp = 0;
        Calendar cal = Calendar.getInstance ( );
        cal.add ( Calendar.DAY_OF_MONTH, -1 );
        
        Bundle bundle = getIntent ( ).getExtras ( );
        
        // getLong returns 0 when the extra is absent, which selects the fallback of this moment
        // one day ago; cal was moved back a day above for exactly that case.
        timestamp = bundle.getLong ( "userPoiDate" );
        if ( timestamp == 0 )
        {
            timestamp = cal.getTimeInMillis ( );
        }
        String deviceId = bundle.getString ( "deviceId" );
        // Trackers and comments are both fetched for the current destination, the UTC date of
        // timestamp and the given device, so they describe the same day; comments is keyed by time
        // and later matched to comment trackers.
        trackers = UserDb.getInstance ( this ).getTrackers ( AppPreferences.sInstance.getDestinationId ( ),
                                                       UserDb.getDateInUTC ( timestamp ),
                                                       deviceId );
        
        comments = UserDb.getInstance ( this ).getCommentsMap ( AppPreferences.sInstance.getDestinationId ( ),
                                                       UserDb.getDateInUTC ( timestamp ),
                                                       deviceId );
        
        Integer size = 0;
        if ( trackers != null )
        {
            size = trackers.size ( );
        }
        Object o = ( comments == null ) ? "null" : comments; 
        
        // construct a linear list of events on track (from trackers)
        events = new ArrayList<> ( );
        
        // construct a hash map of tracker -> bearing (from trackers)
        bearings = new HashMap<> ( );
        
        HashMap<Long, LatLng> timeToLatLngMap = new HashMap<> ( );
        
        // Builds events and bearings together in one pass over the trackers. A tracker with a zero
        // latitude or longitude gets no position, distance or bearing, and it only becomes an
        // event if it carries a type.
        if ( ( trackers != null ) && ( trackers.size ( ) > 0 ) )
        {
            ArrayList<Tracker> buffer = new ArrayList<> ( );
            List<Tracker> cached = new ArrayList<> ( );
            Float boff = null;
            
            LatLng previousLatLng = null;
            LatLng curLatLng;
            
            for ( int index = 0; index < trackers.size ( ); index++ )
            {
                // reset the current
                curLatLng = null;
                Tracker item = trackers.get ( index );
                // add to events
                double distance = -1;
                
                if ( ( item.getLat ( ) != 0 ) && ( item.getLng ( ) != 0 ) )
                {
                    curLatLng = new LatLng ( item.getLat ( ), item.getLng ( ) );
                    
                    // for the comment time
                    timeToLatLngMap.put ( item.getTime ( ), curLatLng );
                    
                    // distance from the previous position in metres (spherical law of cosines)
                    if ( previousLatLng != null )
                    {
                        double lat1 = previousLatLng.getLat ( ) * 0.01745329238474369;
                        double lng1 = previousLatLng.getLng ( ) * 0.01745329238474369;
                        double lat2 = curLatLng.getLat ( ) * 0.01745329238474369;
                        double lng2 = curLatLng.getLng ( ) * 0.01745329238474369;
                        double cosLat1 = Math.cos ( lat1 );
                        double cosLat2 = Math.cos ( lat2 );
                        // The result is cast to int, so distances are truncated to whole metres. A
                        // fix 2.9 m away counts as 2 and is too close to become an event, while
                        // 3.4 m counts as 3 and is kept.
                        distance = ( int ) ( Math.acos ( Math.cos ( lng2 ) * ( Math.cos ( lng1 ) * cosLat1 * cosLat2 )
                                                         + Math.sin ( lng2 ) * ( Math.sin ( lng1 ) * cosLat1 * cosLat2 )
                                                         + Math.sin ( lat2 ) * Math.sin ( lat1 ) ) * 6378137.0 );
                    }
                    
                    // add current tracker into tmpList
                    buffer.add ( item );
                    
                    // remove first one if tmpList size is more than 5
                    if ( buffer.size ( ) > 5 )
                    {
                        buffer.remove ( 0 );
                    }
                    
                    // check the buffer size
                    if ( buffer.size ( ) == 5 )
                    {
                        // calculate average lat, lng then set bearing to it
                        double latMean = 0, lngMean = 0;
                        for ( int i = 0; i < buffer.size ( ); i++ )
                        {
                            Tracker itm = buffer.get ( i );
                            
                            latMean += itm.getLat ( );
                            lngMean += itm.getLng ( );
                            
                        }
                        latMean /= buffer.size ( );
                        lngMean /= buffer.size ( );
                        
                        // The heading runs from the window's mean position to its oldest point, so
                        // it is smoothed over five fixes rather than taken between two neighbours.
                        Tracker bTracker = buffer.get ( 0 );
                        
                        LatLng f = new LatLng ( latMean, lngMean );
                        LatLng t = new LatLng ( bTracker.getLat ( ), bTracker.getLng ( ) );
                        
                        // calculate bearing based on average position
                        double longitude1 = Math.toRadians ( f.getLng ( ) );
                        double longitude2 = Math.toRadians ( t.getLng ( ) );
                        
                        double latitude1 = Math.toRadians ( f.getLat ( ) );
                        double latitude2 = Math.toRadians ( t.getLat ( ) );
                        
                        double longDiff = longitude2 - longitude1;
                        
                        double y = ( Math.sin ( longDiff ) * Math.cos ( latitude2 ) );
                        double x =
                                   ( Math.cos ( latitude1 ) * Math.sin ( latitude2 ) ) - ( Math.sin ( latitude1 ) * Math.cos ( latitude2 ) * Math.cos ( longDiff ) );
                        
                        double result = Math.toDegrees ( Math.atan2 ( y, x ) );
                        
                        // atan2 converted to degrees lies in [-180, 180], so this branch only
                        // fires for exactly 180, which it maps to -180.
                        if ( ( result < -180 ) || ( result >= 180 ) )
                        {
                            // convert to range [-180, 180)
                            result = ( ( ( result + 180 ) % 360 ) + 360 ) % 360 - 180;
                        }
                        
                        // convert from Cartesian angle to cardinal angle
                        Float boff_tmp = ( float ) ( ( -result + 180 ) % 360 );
                        
                        // Worked values: result 90 gives 90, result 0 gives 180, result -90 gives
                        // 270, and result -180 gives 0 because 360 % 360 is 0. Every stored
                        // bearing therefore falls in [0, 360).
                        boff = boff_tmp;
                        bearings.put ( bTracker, boff );
                        
                        // cached holds events that had no bearing when they were added; each of
                        // them takes this bearing, the next one computed after it.
                        if ( cached.size ( ) > 0 )
                        {
                            // give the cached events the same bearing
                            for ( Tracker itm : cached )
                            {
                                bearings.put ( itm, new Float ( boff ) );
                            }
                            
                            // clear the cached list
                            cached = new ArrayList<> ( );
                        }
                    }
                }
                // previousLatLng advances on every positioned tracker, even one too close to
                // become an event, so distance is measured from the last fix and not from the last
                // event.
                if ( curLatLng != null )
                {
                    previousLatLng = curLatLng;
                }
                // A tracker becomes an event when it has a position and is either the first fix
                // (distance -1) or more than 2 m from the previous fix, or whenever it has a type,
                // even without a position. The bearing just stored belongs to the oldest buffered
                // tracker and not to this item, so a new event normally waits in cached.
                if ( ( ( curLatLng != null ) && ( ( distance < 0 ) || ( distance > 2 ) ) ) || ( item.getType ( ) != null ) )
                {
                    events.add ( item );
                    if ( bearings.get ( item ) == null )
                    {
                        cached.add ( item );
                        
                    }
                }
            }
            
            // When fewer than five trackers had coordinates, boff stays null and no event gets a
            // bearing at all.
            if ( ( boff != null ) && ( cached.size ( ) > 0 ) )
            {
                // give the remaining cached events the last bearing
                for ( Tracker itm : cached )
                {
                    bearings.put ( itm, new Float ( boff ) );
                }
            }
        }
        
        // clear all markers if they are there
        mapFragment.clearMarkers ( mapFragment.mapView );
        ( ( VtmMapViewAdapter ) mapFragment.mapView ).markerLayer.removeAllItems ( );
        ( ( VtmMapViewAdapter ) mapFragment.mapView ).markers.clear ( );
        
        // hide focus button
        if ( followMeButton != null )
        {
            followMeButton.setVisibility ( View.INVISIBLE );
        }
        
        if ( super.handler != null )
        {
            // Cancels pending updateRunnable posts (on RouteActivity's handler, which this class's
            // own handler field hides) before the map is rebuilt for playback.
            super.handler.removeCallbacks ( updateRunnable );
        }
        
        // hide the zoom control
        mapFragment.zoomControls.setVisibility ( View.GONE );
        
        // Without events the map stays cleared and the playback controls are never set up;
        // onResume checks the same condition before calling startAnimation.
        if ( ( events == null ) || ( events.size ( ) == 0 ) )
        {
            return;
        }
        
        // construct paths from events
        
        // remove current path
        mapFragment.mapView.setMapViewListener ( null );
        ( ( VtmMapViewAdapter ) mapFragment.mapView ).clearPaths ( );
        
        // construct paths and markers
        if ( events != null )
        {
            // tmp collects the current segment's points and trackList the finished segments;
            // markerLatLng is the first event with coordinates, where the walking marker starts.
            ArrayList<LatLng> tmp = new ArrayList<> ( );
            List<ArrayList<LatLng>> trackList = new ArrayList<> ( );
            LatLng markerLatLng = null;
            
            ArrayList<PoiItem> poiList = new ArrayList<> ( );
            PoiItem poiItem = null;
            
            // update path
            for ( Tracker tracker : events )
            {
                // A start tracker closes the previous segment before its own point is added, so it
                // opens the new one. A segment of one point is not closed and carries into the next.
                if ( ( tracker.getType ( ) != null ) && ( tracker.getType ( ) == Tracker.TYPE.start ) )
                {
                    // new path segment start
                    if ( tmp.size ( ) > 1 )
                    {
                        trackList.add ( tmp );
                        tmp = new ArrayList<> ( );
                    }
                }
                
                // add to tmp route if lat != 0 && != 0
                if ( ( tracker.getLat ( ) != 0 ) && ( tracker.getLng ( ) != 0 ) )
                {
                    tmp.add ( new LatLng ( tracker.getLat ( ), tracker.getLng ( ) ) );
                    
                    // create a default animation marker item
                    if ( markerLatLng == null )
                    {
                        // add the animation marker
                        markerLatLng = new LatLng ( tracker.getLat ( ), tracker.getLng ( ) );
                    }
                }
                
                // add a marker if tracker has a POI type
                if ( tracker.getType ( ) == Tracker.TYPE.poi )
                {
                    // find the POI by id
                    poiItem = AppData.getInstance ( ).getPoiById ( tracker.getObjectId ( ) );
                    // POI ids that AppData cannot resolve add no marker.
                    if ( poiItem != null )
                    {
                        poiList.add ( poiItem );
                    }
                }
                else if ( tracker.getType ( ) == Tracker.TYPE.comment )
                {
                    // create a POI from the comment and display it like a POI marker
                    Comment comment = comments.get ( tracker.getTime ( ) );
                    // A comment tracker with no entry for its time in comments adds no marker; its
                    // point was already added to the path above, so continue only skips the marker
                    // step.
                    if ( comment == null )
                    {
                        continue;
                    }
                    
                    Poi poi = CommentHelper.convertToPoi ( comment );
                    
                    poiItem = new PoiItem ( poi );
                    poiList.add ( poiItem );
                }
                
            }
            // The last segment is always added, even with zero or one point, unlike segments
            // closed by a start tracker.
            trackList.add ( tmp );
            
            // currentEvent still holds its field default here, because onRestoreInstanceState runs
            // after onStart and applies the restored index once events exists.
            currentTracker = events.get ( currentEvent );
            
            // With no positioned event there is no walking marker, and no paths or POI markers are
            // drawn either.
            if ( markerLatLng != null )
            {
                animationMarker = new Marker ( markerLatLng );
                Drawable animDrawable = getResources ( ).getDrawable ( R.drawable.ic_animated_person );
                animationMarker.setAnchor ( new PointF ( 0, 0 ) );
                animationMarker.setHotspot ( Marker.HotspotPlace.BOTTOM_CENTER );
                animationMarker.setMarker ( animDrawable );
                
                ( ( VtmMapViewAdapter ) mapFragment.mapView ).addMarker ( animationMarker );
                
                // bring the animation marker to the front
                VtmMapViewAdapter adapter = ( VtmMapViewAdapter ) mapFragment.mapView;
                MarkerItem markerItem = adapter.markers.get ( animationMarker );
                if ( markerItem != null )
                {
                    adapter.markerLayer.removeItem ( markerItem );
                    adapter.markerLayer.addItem ( adapter.markerLayer.size ( ), markerItem );
                }
                
                // draw the grey paths
                for ( ArrayList<LatLng> path : trackList )
                {
                    getResources ( ).getColor ( R.color.color_gray_route );
                    // Every segment is drawn twice over the same points, first with width 4 and
                    // then with width 6.
                    mapFragment.drawRoute ( mapFragment.mapView, path.toArray ( new LatLng[ path.size ( ) ] ), 4 );
                }
                
                // draw the dark grey paths
                for ( ArrayList<LatLng> path : trackList )
                {
                    getResources ( ).getColor ( R.color.color_dark_gray );
                    mapFragment.drawRoute ( mapFragment.mapView, path.toArray ( new LatLng[ path.size ( ) ] ), 6 );
                }
                
                // add the POI markers
                mapFragment.showPoiMarkers ( mapFragment.mapView, poiList );
            }
        }
        
        /**
         * Initialize the playback controls
         */

        controlsLayout = ( RelativeLayout ) findViewById ( R.id.journalControlsLayout );
        seekBar = ( AudioSeekBar ) findViewById ( R.id.journalSeekBar );
        progressView = findViewById ( R.id.journalProgress );
        playPauseButton = ( ImageButton ) findViewById ( R.id.journalPlayPauseButton );
        playPauseButton.setImageResource ( R.drawable.play_pause_28_blue );
        startTimeView = ( TextView ) findViewById ( R.id.journalStartTime );
        currentTimeView = ( TextView ) findViewById ( R.id.journalCurrentTime );
        endTimeView = ( TextView ) findViewById ( R.id.journalEndTime );
        audioImage = ( ImageView ) findViewById ( R.id.journalAudioImage );
        audioImage.setImageResource ( R.drawable.audio_playback );
        videoView = ( AspectRatioVideoView ) findViewById ( R.id.journalVideo );
        
        // set the values and callbacks
        long startTime = events.get ( START_INDEX ).getTime ( );
        startTimeView.setText ( formatTime ( startTime ) );
        long endTime = events.get ( events.size ( ) - 1 ).getTime ( );
        endTimeView.setText ( formatTime ( endTime ) );
        controlsLayout.setVisibility ( View.VISIBLE );
        
        // The seek bar's range is the event indices, so progress n stands for events[n], which is
        // how showCurrentEvent sets it.
        seekBar.setMax ( events.size ( ) - 1 );
        seekBar.setOnSeekBarChangeListener ( new SeekBarChangeDispatcher ( this, 0 ) );
        playPauseButton.setOnClickListener ( new ClickDispatcher ( this, 18 ) );
        
        mapFragment.updateHotelMarker ( );
    }

    @Override
    public final void onSaveInstanceState ( Bundle outState )
    {
        // Stores the playback position so onRestoreInstanceState can resume at the same event and
        // video state.
        outState.putBoolean ( "journal_animation_paused", animationPaused );
        outState.putInt ( "journal_animation_current_event", currentEvent );
        outState.putInt ( "journal_animation_video_count", videoCount );
        
        // get the current video position if exists
        if ( videoView != null )
        {
            // videoPosition is refreshed at save time and is 0 when the video view was never
            // looked up.
            videoPosition = videoView.getCurrentPosition ( );
        }
        else
        {
            videoPosition = 0;
        }
        outState.putInt ( "journal_animation_video_position", videoPosition );
        
        super.onSaveInstanceState ( outState );
    }

    @Override
    public final void onRestoreInstanceState ( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState ( savedInstanceState );
        
        animationPaused = savedInstanceState.getBoolean ( "journal_animation_paused", false );
        // setCurrentEvent checks the index against events, which onStart rebuilt before this runs;
        // a missing key gives START_INDEX.
        setCurrentEvent ( savedInstanceState.getInt ( "journal_animation_current_event", START_INDEX ) );
        if ( ( events != null ) && ( events.size ( ) != 0 ) )
        {
            currentTracker = events.get ( currentEvent );
        }
        // A missing count restores as 0 and not as the field's starting value, Integer.MAX_VALUE.
        videoCount = savedInstanceState.getInt ( "journal_animation_video_count", 0 );
        videoPosition = savedInstanceState.getInt ( "journal_animation_video_position", 0 );
    }

    // falls back to the first event when the index is out of range
    public final void setCurrentEvent ( int index )
    {
        // Index 0 also takes this branch, which gives the same result. With 10 events, 9 is kept
        // while 10 or -1 becomes 0, and any index becomes 0 when events is null.
        if ( ( events == null ) || !( index > 0 && index < events.size ( ) ) )
        {
            currentEvent = START_INDEX;
            return;
        }
        else
        {
            currentEvent = index;
        }
    }

    /**
     * Starts playback from currentEvent: it shows the map fragment's animated marker, draws the
     * current event at once and then posts playbackRunnable. It reads the controls that onStart
     * only sets up when events is non-empty.
     */
    public final void startAnimation ( )
    {
        Objects.toString ( ( ( VtmMapViewAdapter ) mapFragment.mapView ).map.getMapPosition ( ) );
        
        playPauseButton.setImageResource ( R.drawable.play_pause_28_blue );
        
        mapFragment.animatedMarker.setImageDrawable ( getResources ( ).getDrawable ( R.drawable.ic_animated_person ) );
        mapFragment.animatedMarker.setScaleType ( ImageView.ScaleType.CENTER_INSIDE );
        mapFragment.animatedMarker.setVisibility ( View.VISIBLE );
                
        showCurrentEvent ( );
        
        // schedule the playback runnable in 200 ms
        handler.postDelayed ( playbackRunnable, 200 );
    }

    /**
     * Created on the thread that constructs the activity. It hides the inherited handler, so
     * playbackRunnable is posted here while onStart cancels updateRunnable on the superclass's
     * handler.
     */
    public final Handler handler = new Handler ( );
    
    /**
     * Applies events[currentEvent] to the screen. A positioned event moves the map and the walking
     * marker to it; an event without coordinates leaves both where they were. Then the event's
     * time and the seek bar are updated.
     */
    public final void showCurrentEvent ( )
    {
        // set the location for the animation marker
        currentTracker = events.get ( currentEvent );
        
        if ( ( currentTracker.getLat ( ) != 0 ) && ( currentTracker.getLng ( ) != 0 ) )
        {
            mapFragment.mapView.getUserLocationTrackingMode ( );
            
            LatLng location = new LatLng ( currentTracker.getLat ( ), currentTracker.getLng ( ) );
            
            ( ( VtmMapViewAdapter ) mapFragment.mapView ).moveTo ( location, null, 400 );
            
            // move the animation marker
            VtmMapViewAdapter adapter = ( VtmMapViewAdapter ) mapFragment.mapView;
            animationMarker.setPoint ( location );
            MarkerItem markerItem = adapter.markers.get ( animationMarker );
            if ( markerItem != null )
            {
                // The position is written into both the Marker and its MarkerItem in
                // adapter.markers, so the two hold the same point.
                markerItem.geoPoint = new GeoPoint ( location.getLat ( ), location.getLng ( ) );
            }
            
            // bring the animation marker to the front
            markerItem = adapter.markers.get ( animationMarker );
            if ( markerItem != null )
            {
                adapter.markerLayer.removeItem ( markerItem );
                adapter.markerLayer.addItem ( adapter.markerLayer.size ( ), markerItem );
            }
        }
        
        // show timestamp
        if ( currentTracker.getTime ( ) != 0 )
        {
            String time = formatTime ( currentTracker.getTime ( ) );
            currentTimeView.setText ( time );
        }

        // update the slider position
        seekBar.setProgress ( currentEvent );
        
        
    }


    /**
     * Posted by startAnimation 200 ms after the first event is shown.
     */
    public final UiTaskRunner playbackRunnable = new UiTaskRunner ( this, 27 );
    
    public boolean animationPaused = false;
    /** Cleared at the first tracker and at each start tracker, so each segment is centred once. */
    public boolean mapCentered = false;
    /** Shown while the journal loads; the first playback step hides it. */
    public View progressView;
    public int videoPosition = 0;
    public int videoCount = Integer.MAX_VALUE;
    
    public List<Tracker> trackers = null;
    /**
     * Trackers kept for playback, in the order received, after filtering in onStart; null until
     * onStart gets past the UserDb check.
     */
    public ArrayList<Tracker> events = null;
    /**
     * Heading in [0, 360) for each tracker, taken from the five-fix window in onStart; it is empty
     * when fewer than five fixes exist.
     */
    public HashMap<Tracker, Float> bearings = null;
    /**
     * Comments keyed by tracker time and matched against comment-type trackers.
     */
    public Map<Long, Comment> comments = null;
    /**
     * Index into events of the event on screen, kept in range by setCurrentEvent.
     */
    public int currentEvent = START_INDEX;
    
    public Marker animationMarker = null;
    
    public boolean playing = false;
    public Tracker currentTracker = null;
    
    public RelativeLayout controlsLayout;
    public AudioSeekBar seekBar;
    public ImageButton playPauseButton;
    
    public TextView startTimeView;
    public TextView currentTimeView;
    public TextView endTimeView;
    public ImageView audioImage;
    public AspectRatioVideoView videoView;
    
    public static final int START_INDEX = 0;

    /**
     * The sliding panel is always hidden during playback.
     */
    @Override
    public final PanelState getPanelState ( )
    {
        return PanelState.HIDDEN;
    }
}
