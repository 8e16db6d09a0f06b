/*
 * Plays a single chat video inside a one-page ViewPager. onCreate reads the "videoUrl" extra and
 * builds the page with createPage, which opens the stream through AppData and wires the seek bar
 * and play button. createPage records the page's MediaViewHolder in pages and currentHolder, and
 * the views go to SlideShowPagerAdapter. onStart fires the play button's click handler
 * programmatically. Playback position and playing state are saved and restored across recreation.
 * Any failure in onCreate is logged and closes the activity.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.clicks.ClickDispatcher;
import app.log.Logger2;
import app.slideshow.SlideShowPagerAdapter;
import app.ui.UiTaskRunner;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.MediaViewHolder;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SlideShowChatActivity extends AGActionBarActivity {

    public ViewPager viewPager;

    public SlideShowPagerAdapter pagerAdapter;

    public MediaViewHolder currentHolder;

    /**
     * MediaViewHolder objects at the same indexes as the ViewPager items; currentPage looks up the
     * current item's position here.
     */
    public ArrayList pages;

    public String videoUrl = "";

    public final String defaultTitle = "";

    public SlideShowChatActivity() {
    }

    public LayoutInflater layoutInflater;

    /** Whether the chat screen is playing along; the video page pauses it. */
    public boolean chatActive;

    public RetainedFragment retainedFragment;

    public final MediaViewHolder currentPage() {
        return (MediaViewHolder) pages.get(viewPager.getCurrentItem());
    }

    public final Handler handler = new Handler();
    public final UiTaskRunner progressUpdater = new UiTaskRunner(this, 5);

    /**
     * Returns "--:--" for null, otherwise minutes and seconds each taken modulo 60, so hours are
     * dropped. Example: 3 725 000 ms is 62 minutes and 3725 seconds, which gives "02:05".
     */
    public static String formatDuration(SlideShowChatActivity activity, Long durMillis) {

        return durMillis == null ? "--:--" :
                String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(durMillis) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(durMillis) % TimeUnit.MINUTES.toSeconds(1));

    }

    /**
     * Builds one page: opens the video stream, binds the views into a new holder, and adds that
     * holder to pages and currentHolder. Callers must have set layoutInflater and pages first.
     */
    public final View createPage(final String url) {

        MediaViewHolder holder = new MediaViewHolder();

        holder.url = url;

        InputStream data = AppData.getInstance().getVideoResourceInputStream(holder.url);

        View layout = layoutInflater.inflate(R.layout.slideshow_layout, null);

        holder.videoView = layout.findViewById(R.id.slideshow_videoview);
        holder.container = layout.findViewById(R.id.slideshow_videopanel);
        holder.controls = layout.findViewById(R.id.seek_bar_panel);
        holder.seekBar = layout.findViewById(R.id.seek_bar);
        holder.timeText = layout.findViewById(R.id.video_time);

        holder.videoView.setVideoSource(data, url);
        holder.controls.setVisibility(View.VISIBLE);
        holder.seekBar.setOnPlayPauseListener(new GuideEventHandler(this, 27));
        holder.container.setVisibility(View.VISIBLE);
        holder.playButton = layout.findViewById(R.id.media_play);
        // A fresh view normally isn't playing, so the button shows the play icon and prepared
        // starts false.
        holder.playButton.setImageResource(holder.videoView.isPlaying() ? R.drawable.invisible : R.drawable.ic_play_circle_outline_white_48dp);
        holder.prepared = holder.videoView.isPlaying();

        // add click handlers to video controls
        holder.playButton.setOnClickListener(new ClickDispatcher(this, 12));

        pages.add(holder);
        currentHolder = holder;
        return layout;
    }

    /**
     * Starts the video only if it is paused. The progress updater is posted in either case.
     */
    public final void startPlayback() {
        if ( !currentPage().videoView.isPlaying() ) {
            currentPage().videoView.start();
            currentPage().prepared = true;
            currentPage().playButton.setImageResource(R.drawable.invisible);
        }
        handler.post( progressUpdater );
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if ( currentPage().videoView != null ) {
            currentPage().videoView.seekTo(savedInstanceState.getInt("videoPos", 0));
            if ( savedInstanceState.getBoolean("isVideoPlaying", false) )
                startPlayback();
            else {
                currentPage().videoView.pause();
                currentPage().playing = false;
                currentPage().playButton.clearAnimation();
                currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if ( currentPage().videoView != null ) {
            // Records whether the video is playing and where it is, for onRestoreInstanceState to
            // reapply.
            outState.putBoolean("isVideoPlaying", currentPage().videoView.isPlaying());
            outState.putInt("videoPos", currentPage().videoView.getCurrentPosition());
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the toolbar to the empty default title and closes any open popup menu after the
        // change.
        setupToolbar(defaultTitle);
        // dismiss Filter Window
        if (popupMenu != null) {
            popupMenu.popup.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_slide_show_for_chat);

            // Missing extras make getExtras() return null; the resulting exception is caught below
            // and closes the screen.
            String extra = getIntent().getExtras().getString("videoUrl");
            videoUrl = extra;

            chatActive = false;

            layoutInflater = LayoutInflater.from(this);

            ArrayList<View> views = new ArrayList<>();
            pages = new ArrayList<>();

            // First we need to create a View from the source
            views.add( createPage(videoUrl));
            if (retainedFragment == null) {
                retainedFragment = new RetainedFragment();
            }

            pagerAdapter = new SlideShowPagerAdapter(views);

            viewPager = findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);


        } catch (Exception e) {

            Logger2.logErrorWithCause("SlideShowActivity", "Exception!!!", e);
            finish();

        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.slide_show, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Triggers the play button's click handler on each start. A following
        // onRestoreInstanceState may still pause playback again.
        currentHolder.playButton.callOnClick();
    }

}
