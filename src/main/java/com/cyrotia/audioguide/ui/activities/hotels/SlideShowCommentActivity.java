/*
 * Shows a swipeable slide show of saved comments, which can be images, audio or video, whose ids
 * arrive in the launching intent. It has a page counter, prev/next arrows, optional timed
 * auto-advance, and actions to delete, share or show the current comment on a map. onCreate reads
 * the extras, builds the pager adapter and calls showPage, which keeps currentIndex, the counter,
 * the arrows and the title in step with the visible page; onPageSelected repeats that for every
 * swipe or arrowScroll. Playback goes through the adapter's currentHolder(), with
 * pauseVideo/playVideo switching it and the save/restore pair carrying position and playing state
 * across recreation. Auto-play posts autoPlayRunnable on uiHandler while autoPlayEnabled is true,
 * and onNext, onPrev, deleteComment and onBackPressed all clear that flag.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.audio2.PoiPlayer;
import app.clicks.ClickDispatcher;
import app.dialog.DialogManagerHolder;
import app.log.Logger2;
import app.slideshow.SlideShowCommentPagerAdapter;
import app.ui.CommonServicesFragment;
import app.ui.DialogActionListener2;
import app.ui.MultiActionClickListener;
import app.ui.MultiPermissionListener;
import app.ui.TaskThread;
import app.util2.MiscUtils;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SlideShowCommentActivity extends AGActionBarActivity implements ViewPager.OnPageChangeListener {
    /**
     * Only ever set to false, in onCreate, when there is neither a non-empty services cache file
     * nor a network connection.
     */
    public boolean useServicesCache;

    public ViewPager viewPager;
    /**
     * Written by showPage with the visible page on every page change; scheduleAutoPlay also bumps
     * it from 0 to 1, and onBackPressed puts it back to 0.
     */
    public int currentIndex;

    public final Handler uiHandler = new Handler();
    /**
     * Posted on uiHandler by scheduleAutoPlay, after 5000 ms for a still item or after 1000 ms
     * while the adapter's pager is not ready.
     */
    public final SlideShowTaskRunnable autoPlayRunnable = new SlideShowTaskRunnable(this, 0);
    /**
     * Stays true for the activity's lifetime once the intent asked for auto-play, unlike
     * autoPlayEnabled which is cleared; it only decides whether the recycle bin button is shown.
     */
    public boolean autoPlayRequested = false;
    public boolean autoPlayEnabled = false;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Volatile, so a write from another thread is seen here; scheduleAutoPlay resets it to false
     * just before starting media playback.
     */
    public volatile boolean videoPlaying = false;

    public ImageView prevButton;
    public ImageView nextButton;
    public TextView pageNumberView;

    /**
     * Carries progressRunnable, posted 100 ms after playback starts, after a page is selected, or
     * after restored playback resumes.
     */
    public final Handler progressHandler = new Handler();
    public boolean videoSeekPending = false;

    public SlideShowCommentPagerAdapter pagerAdapter;
    public String destinationId;

    public String journalYear;
    public String journalMonth;
    public String activityTitle;

    public boolean openedFromMap = false;
    /** True when the comments shown belong to the destination currently loaded. */
    public boolean fromCurrentDestination = false;
    /**
     * Raw list of comment ids as strings, read with a cast to String; a pager position is an index
     * into it.
     */
    public ArrayList poiIds;
    public String deviceId;
    public String pageTitle = "";

    public final SlideShowTaskRunnable progressRunnable = new SlideShowTaskRunnable(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_slide_show);
            Bundle extras = getIntent().getExtras();
            // getExtras() is assumed non-null; a missing bundle throws, is logged by the catch
            // below and ends in finish().
            int imageIndex = extras.getInt("KEY_IMAGEINDEX");
            this.poiIds = extras.getStringArrayList("poiList");
            this.autoPlayEnabled = extras.getBoolean("autoPlay", false);

            if (this.autoPlayEnabled) {
                this.autoPlayRequested = true;
            }

            this.journalYear = extras.getString("jurnal_year");
            this.journalMonth = extras.getString("journal_month");
            this.deviceId = extras.getString("deviceId");
            this.destinationId = extras.getString("destinationId");
            this.activityTitle = extras.getString("activityTitle");
            this.openedFromMap = extras.getBoolean("slideOpenedFromMap");

            // On first creation the services fragment is added only if a non-empty cache file
            // exists or the device is online; otherwise useServicesCache is cleared and no
            // fragment exists.
            if (savedInstanceState == null) {
                File cacheFile = new File(NetworkUtils.getDataPath() + File.separator + "servicesCache.json");
                if ((cacheFile.exists() && cacheFile.length() != 0) || NetworkUtils.isOnline()) {
                    this.servicesFragment = new CommonServicesFragment();
                    this.servicesFragment.activity = this;
                    this.servicesFragment.cacheFile = cacheFile;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(R.id.serviceListContainer, this.servicesFragment, "777");
                    ft.commit();
                } else {
                    this.useServicesCache = false;
                }
            } else {
                try {
                    // After recreation the FragmentManager has restored the fragment under the tag
                    // "777", so it is looked up rather than added again, and its activity field is
                    // pointed at this new instance. If none is found, the assignment below throws
                    // and is ignored.
                    this.servicesFragment = (CommonServicesFragment)getSupportFragmentManager().findFragmentByTag("777");

                    this.servicesFragment.activity = this;
                } catch (Exception e) {
                    // No services fragment to reattach
                }
            }

            if (destinationId != null) {
                // equals is called on the stored id, so a null here would throw and close the
                // activity through the outer catch.
                String currentDestinationId = AppPreferences.sInstance.getDestinationId();
                if (currentDestinationId.equals(destinationId)) {
                    this.fromCurrentDestination = true;
                }
            }

            // Placeholder title showing the current time; showPage replaces it with the comment's
            // own title or date a few steps later.
            pageTitle = new SimpleDateFormat("E, MMM d, yyyy HH:mm", Locale.getDefault()).format(new Date());

            setupToolbar(pageTitle);

            pageNumberView = (TextView)findViewById(R.id.page_number);

            // Converts pixels to dp; e.g. 1600x2560 px at density 2 gives 800x1280 dp, which fails
            // the strict >800 width test and gets size 22.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float dpWidth = metrics.widthPixels / metrics.density;
            float dpHeight = metrics.heightPixels / metrics.density;
            if (dpWidth > 800 && dpHeight > 800)
                pageNumberView.setTextSize(24);
            else if (dpWidth > 500 && dpHeight > 500)
                pageNumberView.setTextSize(22);

            ImageView binButton = findViewById(R.id.recycle_bin);
            // The delete button is made visible only when auto-play was not requested.
            if (!this.autoPlayRequested)
                binButton.setVisibility(View.VISIBLE);

            // For toolbar icons larger than 45 dp, the bin button is resized to the icon size and
            // pushed down by 1.5 icon heights, and the page number is moved to sit at that same
            // offset plus the padding.
            if (this.toolbarIconSize > 45)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(this.toolbarIconSize * metrics.density), (int)(this.toolbarIconSize * metrics.density));
                params.setMargins(0, (int)(this.toolbarIconSize * 1.5f * metrics.density), 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                binButton.setLayoutParams(params);
                binButton.setPadding((int)(this.toolbarButtonPadding * metrics.density), (int)(this.toolbarButtonPadding * metrics.density), (int)(this.toolbarButtonPadding * metrics.density), (int)(this.toolbarButtonPadding * metrics.density));

                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int)(this.toolbarButtonPadding * metrics.density), (int)(this.toolbarButtonPadding * metrics.density) + (int)(this.toolbarIconSize * 1.5f * metrics.density), 0, 0);
                pageNumberView.setLayoutParams(params);
            }

            final LayoutInflater inflater = LayoutInflater.from(this);

            MiscUtils.logMemoryUsage();
            ClickDispatcher clickDispatcher = new ClickDispatcher(this);
            TransportPresenter callback = new TransportPresenter(this);

            pagerAdapter = new SlideShowCommentPagerAdapter(this, this.poiIds, inflater, clickDispatcher, callback);

            viewPager = (ViewPager)findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            // setCurrentItem runs before showPage because showPage reads the id of
            // viewPager.getCurrentItem(), not its argument.
            viewPager.setCurrentItem(imageIndex);
            // Attached after setCurrentItem, so the initial page raises no onPageSelected;
            // showPage is therefore called explicitly below.
            viewPager.setOnPageChangeListener(this);

            prevButton = (ImageView)findViewById(R.id.page_prev);
            nextButton = (ImageView)findViewById(R.id.page_next);

            if (this.openedFromMap) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }

            // The loading spinner starts hidden and is only shown again while shareCurrentItem
            // fetches an image.
            RelativeLayout spinnerLayout = findViewById(R.id.spinnerRL);
            if (spinnerLayout != null) {
                spinnerLayout.setVisibility(View.GONE);
            }

            showPage(imageIndex);

            // Auto-play starts from the opening page; the first scheduleAutoPlay run does not
            // scroll because the index is still that page.
            if (this.autoPlayEnabled) {
                this.currentIndex = imageIndex;
                scheduleAutoPlay();
            }
            // On success this return skips the finish() below; any exception in setup falls
            // through to it after logging.
            return;
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
        }
        finish();
    }

    public static String formatDuration(SlideShowCommentActivity activity, Long duration) {
        // Hours are dropped by the modulo; e.g. 3725000 ms gives 62 % 60 = 2 minutes and 3725 % 60
        // = 5 seconds, so "02:05". A null duration gives "--:--".
        return duration == null ? "--:--" : String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
    }

    public final void pauseVideo()
    {
        if (pagerAdapter.currentHolder() == null) {
            return;
        }

        // Acts only when the current page has a video view that is actually playing, so calling it
        // on image pages or paused media does nothing.
        if ((pagerAdapter.currentHolder()!= null) && (pagerAdapter.currentHolder().videoView != null) && (pagerAdapter.currentHolder().videoView.isPlaying()))
        {
            pagerAdapter.currentHolder().videoView.pause();
            pagerAdapter.currentHolder().playing = false;

            // Launch fade animation
            Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade);
            pagerAdapter.currentHolder().playButton.startAnimation(fadeAnim);

            // The listener gets mode 1 after a pause and mode 0 after a play, letting it tell the
            // two fades apart.
            fadeAnim.setAnimationListener(new PlayButtonAnimationListener(SlideShowCommentActivity.this, 1));
        }
    }

    public final void playVideo()
    {
        if ((pagerAdapter.currentHolder() != null) && (pagerAdapter.currentHolder().videoView != null) && (!pagerAdapter.currentHolder().videoView.isPlaying()))
        {
            pagerAdapter.currentHolder().videoView.start();

            // Starts the progress updates 100 ms after playback begins.
            progressHandler.postDelayed(progressRunnable, 100L);

            pagerAdapter.currentHolder().playing = true;

            // Making the background fully transparent uncovers the video picture behind it.
            if (pagerAdapter.currentHolder().videoView.getBackground() != null) {
                pagerAdapter.currentHolder().videoView.getBackground().setAlpha(0);
            }

            // Every start of slide media, here and in onRestoreInstanceState, is paired with this
            // PoiPlayer call.
            PoiPlayer.INSTANCE.toggleIfNotPaused();

            // Launch fade animation
            Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade);
            pagerAdapter.currentHolder().playButton.startAnimation(fadeAnim);

            fadeAnim.setAnimationListener(new PlayButtonAnimationListener(SlideShowCommentActivity.this, 0));
        }
    }

    public final void scheduleAutoPlay()
    {
        // Returns at once after any user action has cleared the flag, so a queued autoPlayRunnable
        // becomes a no-op.
        if (!this.autoPlayEnabled) {
            return;
        }

        try {
            // Advancing happens by arrowScroll, which fires onPageSelected and so showPage,
            // updating currentIndex; at index 0 nothing scrolls and the branches below bump the
            // index instead.
            if (this.currentIndex > 0 && this.pagerAdapter.pager != null) {
                this.viewPager.arrowScroll(View.FOCUS_RIGHT);
            }

            // At the last index this run still shows its item but clears the flag, so the next run
            // stops; past the end it stops at once. With 5 ids, index 4 is the final run.
            if (this.currentIndex == poiIds.size() - 1) {
                this.autoPlayEnabled = false;
            }
            else if (this.currentIndex > poiIds.size() - 1) {
                this.autoPlayEnabled = false;
                return;
            }

            // Reads the id at currentIndex, which the scroll above has already moved to the new
            // page.
            String commentId = (String)this.poiIds.get(this.currentIndex);

            Comment comment = CommentDB.getInstance().getComment(commentId);
            // For audio or video the playback itself is the slide; no timer is posted here.
            if ((comment.getMimeType() == Comment.CommentMimeType.AUDIO) || (comment.getMimeType() == Comment.CommentMimeType.VIDEO)) {
                if (this.pagerAdapter.pager != null) {
                    if (this.currentIndex == 0) {
                        this.currentIndex += 1;
                    }
                    this.videoPlaying = false;
                    playVideo();
                } else {
                    this.autoPlayEnabled = true;
                    this.uiHandler.postDelayed(this.autoPlayRunnable, 1000L);
                }
            } else if (this.pagerAdapter.pager != null) {
                // Still items stay on screen for 5 seconds before the next run.
                this.uiHandler.postDelayed(this.autoPlayRunnable, 5000L);

                if (this.currentIndex == 0) {
                    this.currentIndex += 1;
                }
            } else {
                // The adapter's pager is not ready yet, so the same step is retried after one
                // second without advancing.
                this.autoPlayEnabled = true;
                this.uiHandler.postDelayed(this.autoPlayRunnable, 1000L);
            }
            return;
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
        }
        // Any failure while auto-playing leaves the slide show through onBackPressed.
        onBackPressed();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Records a fixed page id string in preferences whenever this activity is destroyed.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoPOIGridActivity");
    }

    public void showOnMap(View view)
    {
        // Offline, the map opens only if the stored "citiesViewMode" entry for the current
        // destination equals "100"; otherwise a toast is shown. With no destination set, it opens
        // anyway.
        if (!NetworkUtils.isOnline()) {
            String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();
            HashMap<String, String> pageIdStartPoiId = AppPreferences.sInstance.getStringMap("citiesViewMode");

            if (destinationId != null) {
                String selectedPageId = pageIdStartPoiId.get(destinationId);
                if (selectedPageId == null || !selectedPageId.equals("100")) {
                    String message = getResources().getString(R.string.network_unavailable);
                    showToast(message);
                    return;
                }
            }
        }

        Intent detailsIntent = new Intent(this, FastMapActivity.class);

        Bundle b = new Bundle();
        b.putInt("key_route_id", 0);

        // The map receives route id 0 and the id of the comment on the visible page under "poiId".
        String commentId = (String)this.poiIds.get(this.viewPager.getCurrentItem());
        b.putString("poiId", commentId);

        detailsIntent.putExtras(b);

        startActivity(detailsIntent);
    }

    public final void showPage(int page)
    {
        // Counter is one-based; e.g. page 2 of 10 ids shows "3/10".
        pageNumberView.setText(page + 1 + "/" + pagerAdapter.commentIds.size());
        currentIndex = page;
        // Arrows are disabled and made invisible at the ends, but kept in the layout (INVISIBLE,
        // not GONE).
        nextButton.setEnabled(pagerAdapter.commentIds.size() > page + 1);
        prevButton.setEnabled(page > 0);

        if (page + 1 < pagerAdapter.commentIds.size()) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }

        if (page > 0) {
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.INVISIBLE);
        }

        // The comment id must be a numeric string, or parseLong throws.
        long cid = Long.parseLong((String) this.poiIds.get(this.viewPager.getCurrentItem()));
        Comment comment = CommentDB.getInstance().getComment(cid + "");

        // Without a title, the id itself is formatted as a millisecond timestamp, giving a date
        // such as "Tue, Mar 4, 2014 10:15" in the device locale.
        this.pageTitle = comment.getTitle() != null ? comment.getTitle() : new SimpleDateFormat("E, MMM d, yyyy HH:mm", Locale.getDefault()).format(new Date(cid));

        titleView.setText(pageTitle);

        // fitTitleText runs after the text is set so the size is fitted to the new title.
        fitTitleText();
    }

    public void deleteComment(View v)
    {
        // Stops auto-advance so no queued run scrolls the pager while the dialog is open.
        this.autoPlayEnabled = false;
        Dialog dlg = DialogManagerHolder.manager.createDialog(this,
                getString(R.string.about_comment_delete),
                getString(R.string.are_you_sure),
                getString(R.string.answer_yes), getString(R.string.answer_no),
                new SlideShowDeleteListener(this, 0),
                new SlideShowDeleteListener(this, 1),
                R.layout.alert_dialog_3);

        // Touching outside cannot dismiss the dialog; the user must answer, which reaches listener
        // mode 0 for yes or mode 1 for no.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @Override
    public final void onBackPressed()
    {
        // Clearing the flag and index first makes any autoPlayRunnable still queued on uiHandler
        // return without scrolling.
        this.autoPlayEnabled = false;
        this.currentIndex = 0;
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reapplies the current page title after a rotation and dismisses any open popup menu.
        setTitleText(pageTitle);

        if (popupMenu != null) {
            popupMenu.popup.dismiss();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.slide_show, menu);
        return true;
    }

    public void onNext(View view)
    {
        this.autoPlayEnabled = false;
        pauseVideo();
        // The paused page's holder is left behind, so the play icon is reset on the holder that is
        // current after the scroll.
        this.viewPager.arrowScroll(View.FOCUS_RIGHT);
        MediaViewHolder holder = this.pagerAdapter.currentHolder();
        if ((holder != null) && (holder.playButton != null)) {
            holder.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The settings item is consumed and does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        // The video pauses as soon as the user starts a swipe.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pauseVideo();
        }
    }

    @Override
    public final void onPageSelected(int position)
    {
        showPage(position);

        MediaViewHolder holder = this.pagerAdapter.currentHolder();

        if ((holder != null) && (holder.playButton != null)) {
            holder.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }

        // Each newly selected page restarts the progress updates after 100 ms.
        progressHandler.postDelayed(progressRunnable, 100L);
    }

    public void onPrev(View view)
    {
        this.autoPlayEnabled = false;
        pauseVideo();
        this.viewPager.arrowScroll(View.FOCUS_LEFT);
        MediaViewHolder holder = this.pagerAdapter.currentHolder();
        if ((holder != null) && (holder.playButton != null)) {
            holder.playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        if (this.pagerAdapter.currentHolder() == null) {
            return;
        }

        if (this.pagerAdapter.currentHolder().videoView != null)
        {
            // Restores the saved position from onSaveInstanceState, defaulting to the start when
            // the key is absent.
            this.pagerAdapter.currentHolder().videoView.seekTo(savedInstanceState.getInt("videoPos", 0));
            if (savedInstanceState.getBoolean("isVideoPlaying", false))
            {
                if (!this.pagerAdapter.currentHolder().videoView.isPlaying())
                {
                    this.pagerAdapter.currentHolder().videoView.start();
                    pagerAdapter.currentHolder().playing = true;

                    PoiPlayer.INSTANCE.toggleIfNotPaused();

                    // While playing, the play button shows an invisible drawable; paused media
                    // shows the play-circle icon instead.
                    this.pagerAdapter.currentHolder().playButton.setImageResource(R.drawable.invisible);
                }
                this.progressHandler.postDelayed(progressRunnable, 100L);
            } else {
                this.pagerAdapter.currentHolder().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (this.pagerAdapter.currentHolder() == null) {
            return;
        }

        if (this.pagerAdapter.currentHolder().videoView != null)
        {
            // Only the current page's video state is saved, under the keys read back in
            // onRestoreInstanceState.
            outState.putBoolean("isVideoPlaying", this.pagerAdapter.currentHolder().videoView.isPlaying());
            outState.putInt("videoPos", this.pagerAdapter.currentHolder().videoView.getCurrentPosition());
        }
    }

    public void shareItem(View view)
    {
        try {
            // From API 30 on no storage permission is asked for; below that, sharing waits for
            // both storage permissions, requested with listener mode 4.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) || (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                shareCurrentItem();
            } else {
                String[] permissions = new String[] {
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };
                requestPermissionsWithListener(permissions, new MultiPermissionListener(this, 4));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
            String message = getString(R.string.something_went_wrong);
            showToast(message);
        }
    }

    public final void shareCurrentItem() {
        try {
            MediaViewHolder holder = this.pagerAdapter.currentHolder();
            // Comments without a local media label are images; their imagePath is handed to a
            // background task (type 2) while the spinner is shown.
            String remotePath = holder.label == null ? holder.imagePath : null;

            if (remotePath != null) {
                RelativeLayout spinnerLayout = findViewById(R.id.spinnerRL);
                if (spinnerLayout != null) {
                    spinnerLayout.setVisibility(View.VISIBLE);
                }
                new TaskThread(2, spinnerLayout, this, remotePath).start();
            } else if (holder.label == null) {
                showToast(getString(R.string.object_not_found));
            } else if ((int) holder.videoView.getAlpha() == 0) {
                // A hidden video view means the item is audio
                shareFile(holder.label, "audio");
            } else if ((int) holder.videoView.getAlpha() == 1) {
                // Alpha is truncated to int, so a partly faded view such as 0.5 counts as 0 and is
                // shared as audio; only a fully opaque view reaches this video branch.
                shareVideoWithSizeCheck(new File(holder.label).length(), holder.label);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    public final void shareFile(String filePath, String shareType) {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Keeps only the name after the last '/', e.g. "c/123.m4a" becomes "123.m4a", so the
            // copy gets the same file name.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String sdcard = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            in = new FileInputStream(filePath);

            try {
                // The copy target is tried in order: external storage root, public DCIM, then the
                // app's own DCIM folder; sdcard records whichever stream opened.
                out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));

                sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception e) {
                try {
                    out = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName));

                    sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                } catch (Exception ex) {
                    try {
                        out = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), fileName));

                        sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    } catch (Exception exc) {
                        // Without a stream the copy below fails and the error is reported there
                    }
                }
            }

            // Transfer bytes from in to out
            byte[] buf = new byte[4096];
            int len;
            // Plain 4 KB copy until read returns -1 at end of file.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // The URI must use the same directory the copy went to, or the receiving app gets a
            // missing file. A copy in the app-specific folder goes through the app's FileProvider,
            // as other apps cannot read that folder.
            shareIntent.putExtra(Intent.EXTRA_STREAM, new File(sdcard).equals(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(sdcard, fileName))
                    : Uri.parse("file://" + sdcard + "/" + fileName));
            // shareType only switches between "video" and anything else, which is treated as audio
            // for both subject and MIME type.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareType.equals("video") ? getString(R.string.share_video_title) : getString(R.string.share_audio_title));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType(shareType.equals("video") ? "video/mp4" : "audio/mp4");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_others)));
        } catch(Exception e) {
            Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
            String message = getString(R.string.something_went_wrong);
            showToast(message);
        } finally {
            // Both streams are closed whether or not sharing worked; close errors are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public final void shareVideoWithSizeCheck(long sizeInKb, final String filePath)
    {
        // The value passed in is File.length() in bytes, so this gives whole megabytes; e.g.
        // 157286400 bytes gives 150, above 100, and the confirmation dialog is shown.
        long sizeInMB = sizeInKb / (1024L * 1024L);
        if (sizeInMB > 100L)
        {
            // The size shown in the message is the truncated megabyte count.
            String sMessage = getString(R.string.file_size_is, new Object[] { TextUtils2.concatLong("", sizeInMB) });

            Dialog dlg = DialogManagerHolder.manager.createDialog(this,
                    getString(R.string.share_video),
                    sMessage,
                    getString(R.string.going_on),
                    getString(android.R.string.cancel),
                    new MultiActionClickListener(6, this, filePath),
                    new DialogActionListener2(28),
                    R.layout.alert_dialog_3);
            // Continuing reaches MultiActionClickListener mode 6 with the file path; cancel goes
            // to DialogActionListener2 mode 28.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
        else {
            // Files of up to 100 MB are shared without asking.
            shareVideoFile(filePath);
        }
    }

    public final void shareVideoFile(String filePath) {
        if ((filePath == null) || (filePath.isEmpty())) {
            return;
        }

        if (filePath.contains("comments")){
            shareFile(filePath, "video");

            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // MIME type is picked by substring, so any path containing ".mp4" counts as MP4, then
            // ".3gp", else generic video.
            shareIntent.setType(filePath.contains(".mp4") ? "video/mp4" : filePath.contains(".3gp") ? "video/3gp" : "video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_video_title));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_others)));
        } catch(Exception e) {
            Logger2.logErrorWithCause("SlideShowCommentActivity", "Exception!!!", e);
            String message = getString(R.string.something_went_wrong);
            showToast(message);
        }
    }
}
